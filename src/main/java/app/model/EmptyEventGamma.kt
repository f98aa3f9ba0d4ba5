/*
 * Has no fields; each instance is posted through EventBuses when it is created.
 */
package app.model

import app.core.EventBuses

class EmptyEventGamma
{
    init
    {
        EventBuses.post(this)
    }
}
