/*
 * Carries no data; each new instance is posted through EventBuses as a signal.
 */
package app.model

import app.core.EventBuses

class EmptyEventLambda
{
    init
    {
        EventBuses.post(this)
    }
}
