/*
 * Constructing an instance posts it through EventBuses at once; it carries no data.
 */
package app.model

import app.core.EventBuses

class SendPassengerImageDataErrorEvent {
    init {
        EventBuses.post(this)
    }
}
