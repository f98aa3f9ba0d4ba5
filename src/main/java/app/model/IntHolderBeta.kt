/*
 * Holds one Int value and hands itself to EventBuses.post on construction.
 */
package app.model

import app.core.EventBuses

class IntHolderBeta(val value: Int)
{
    init
    {
        EventBuses.post(this)
    }
}
