/*
 * Carries a boolean flag and posts itself through EventBuses on creation.
 */
package app.model

import app.core.EventBuses

class SaveProfileErrorEvent(val flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
