/*
 * Has no fields; constructing one posts it through EventBuses as a plain signal.
 */
package app.model

import app.core.EventBuses

class EmptyEventRho
{
    init
    {
        EventBuses.post(this)
    }
}
