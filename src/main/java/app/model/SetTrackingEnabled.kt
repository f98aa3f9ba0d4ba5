/*
 * Constructing one posts it through EventBuses, and flag is assigned before init runs, so
 * subscribers can read it.
 */
package app.model

import app.core.EventBuses

class SetTrackingEnabled(val flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
