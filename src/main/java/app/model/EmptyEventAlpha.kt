/*
 * Carries no data; constructing it posts the instance through EventBuses as a signal.
 */
package app.model

import app.core.EventBuses

class EmptyEventAlpha
{
    init
    {
        EventBuses.post(this)
    }
}
