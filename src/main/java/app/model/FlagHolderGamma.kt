/*
 * Wraps a single Boolean flag and hands itself to EventBuses.post when created.
 */
package app.model

import app.core.EventBuses

class FlagHolderGamma(val flag: Boolean)
{
    init
    {
        EventBuses.post(this)
    }
}
