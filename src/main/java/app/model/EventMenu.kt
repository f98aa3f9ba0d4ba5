/*
 * Posts show and immediate flags, with immediate defaulting to true, on construction.
 */
package app.model

import app.core.EventBuses

class EventMenu(val show: Boolean, val immediate: Boolean = true) {
    init {
        EventBuses.post(this)
    }
}
