/*
 * Event with no data, posted through EventBuses when it is constructed.
 */
package app.model

import app.core.EventBuses

class SaveProfileResponseEvent {
    init {
        EventBuses.post(this)
    }
}
