/*
 * Pairs a Long timestamp with a Boolean flag, posted through EventBuses when constructed.
 */
package app.model

import app.core.EventBuses

class TimedFlag(val timestamp: Long, val flag: Boolean)
{
    init
    {
        EventBuses.post(this)
    }
}
