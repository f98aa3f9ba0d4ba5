/*
 * Signal-only type with no data, posted through EventBuses whenever it is created.
 */
package app.model

import app.core.EventBuses

class EmptyEventZeta
{
    init
    {
        EventBuses.post(this)
    }
}
