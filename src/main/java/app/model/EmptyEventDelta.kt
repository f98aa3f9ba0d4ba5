/*
 * Signal-only type with no data, posted through EventBuses whenever it is constructed.
 */
package app.model

import app.core.EventBuses

class EmptyEventDelta
{
    init
    {
        EventBuses.post(this)
    }
}
