/*
 * Signal-only type with no data, handed to EventBuses.post on construction.
 */
package app.model

import app.core.EventBuses

class EmptyEventIota
{
    init
    {
        EventBuses.post(this)
    }
}
