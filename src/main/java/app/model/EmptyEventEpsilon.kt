/*
 * Holds nothing; creating one posts it through EventBuses as a plain signal.
 */
package app.model

import app.core.EventBuses

class EmptyEventEpsilon
{
    init
    {
        EventBuses.post(this)
    }
}
