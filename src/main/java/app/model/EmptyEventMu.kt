/*
 * Has no fields; constructing one posts it through EventBuses as a bare signal.
 */
package app.model

import app.core.EventBuses

class EmptyEventMu
{
    init
    {
        EventBuses.post(this)
    }
}
