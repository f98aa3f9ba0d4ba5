/*
 * Boolean flag event, posted through EventBuses as soon as it is created.
 */
package app.model

import app.core.EventBuses

class EventFocusBookingScreen(val flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
