/*
 * A bare constructor call sends this data-free event through EventBuses from its init block.
 */
package app.model

import app.core.EventBuses

class SendPassengerImageDataResponseEvent {
    init {
        EventBuses.post(this)
    }
}
