/*
 * Event with no data that posts itself through EventBuses on creation.
 */
package app.model

import app.core.EventBuses

class PaymentMethodDeletedEvent {
    init {
        EventBuses.post(this)
    }
}
