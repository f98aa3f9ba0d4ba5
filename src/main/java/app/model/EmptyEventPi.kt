/*
 * Carries no data; each instance is posted through EventBuses when it is created.
 */
package app.model

import app.core.EventBuses

class EmptyEventPi
{
    init
    {
        EventBuses.post(this)
    }
}
