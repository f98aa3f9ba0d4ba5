/*
 * Event with no data, posted through EventBuses as soon as it is built.
 */
package app.model

import app.core.EventBuses

class SaveCreditCardResponseEvent {
    init {
        EventBuses.post(this)
    }
}
