/*
 * Wraps a single Boolean flag, posted through EventBuses as soon as it is created.
 */
package app.model

import app.core.EventBuses

class FlagHolderDelta(val flag: Boolean)
{
    init
    {
        EventBuses.post(this)
    }
}
