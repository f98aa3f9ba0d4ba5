/*
 * Holds one Boolean flag and hands itself to EventBuses.post when constructed.
 */
package app.model

import app.core.EventBuses

class FlagHolderBeta(val flag: Boolean)
{
    init
    {
        EventBuses.post(this)
    }
}
