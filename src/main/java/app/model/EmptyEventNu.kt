/*
 * Signal-only type with no data, posted through EventBuses each time it is constructed.
 */
package app.model

import app.core.EventBuses

class EmptyEventNu
{
    init
    {
        EventBuses.post(this)
    }
}
