/*
 * Carries no data; constructing it hands the instance to EventBuses as a signal.
 */
package app.model

import app.core.EventBuses

class EmptyEventEta
{
    init
    {
        EventBuses.post(this)
    }
}
