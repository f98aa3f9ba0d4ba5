/*
 * Holds nothing; each new instance is posted through EventBuses as a signal.
 */
package app.model

import app.core.EventBuses

class EmptyEventTau
{
    init
    {
        EventBuses.post(this)
    }
}
