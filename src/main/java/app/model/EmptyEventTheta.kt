/*
 * Carries no data; creating one posts the instance through EventBuses as a signal.
 */
package app.model

import app.core.EventBuses

class EmptyEventTheta
{
    init
    {
        EventBuses.post(this)
    }
}
