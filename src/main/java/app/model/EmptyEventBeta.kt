/*
 * Has no fields; each new instance is posted through EventBuses as a bare signal.
 */
package app.model

import app.core.EventBuses

class EmptyEventBeta
{
    init
    {
        EventBuses.post(this)
    }
}
