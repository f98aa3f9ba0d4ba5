/*
 * Holds nothing; creating one posts the instance through EventBuses as a signal.
 */
package app.model

import app.core.EventBuses

class EmptyEventKappa
{
    init
    {
        EventBuses.post(this)
    }
}
