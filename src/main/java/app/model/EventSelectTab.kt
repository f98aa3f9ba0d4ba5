/*
 * Boolean flag event that posts itself through EventBuses when built.
 */
package app.model

import app.core.EventBuses

class EventSelectTab(val flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
