/*
 * Wraps one Int value, posted through EventBuses as soon as it is constructed.
 */
package app.model

import app.core.EventBuses

class IntHolderGamma(val value: Int)
{
    init
    {
        EventBuses.post(this)
    }
}
