/*
 * Holds nothing; creating one hands the instance to EventBuses as a signal.
 */
package app.model

import app.core.EventBuses

class EmptyEventOmicron
{
    init
    {
        EventBuses.post(this)
    }
}
