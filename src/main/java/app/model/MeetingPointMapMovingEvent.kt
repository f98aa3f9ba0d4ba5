/*
 * Boolean flag event, posted through EventBuses as soon as it is built.
 */
package app.model

import app.core.EventBuses

class MeetingPointMapMovingEvent(val flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
