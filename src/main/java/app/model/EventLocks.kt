/*
 * Carries one boolean flag and is posted through EventBuses on construction.
 */
package app.model

import app.core.EventBuses

class EventLocks(val flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
