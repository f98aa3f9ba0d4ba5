/*
 * Signal-only type with no data, handed to EventBuses.post whenever it is constructed.
 */
package app.model

import app.core.EventBuses

class EmptyEventSigma
{
    init
    {
        EventBuses.post(this)
    }
}
