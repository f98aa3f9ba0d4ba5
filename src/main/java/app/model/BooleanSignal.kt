/*
 * Carries a single flag and posts itself to EventBuses when created.
 */
package app.model

import app.core.EventBuses

class BooleanSignal(val flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
