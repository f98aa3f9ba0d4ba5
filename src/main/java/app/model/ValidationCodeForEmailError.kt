/*
 * Construction sends this event through EventBuses, with flag already assigned.
 */
package app.model

import app.core.EventBuses

class ValidationCodeForEmailError(val flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
