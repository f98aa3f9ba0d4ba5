/*
 * Event with no data that posts itself through EventBuses when constructed.
 */
package app.model

import app.core.EventBuses

class SaveMyPosCreditCardSuccessEvent {
    init {
        EventBuses.post(this)
    }
}
