/*
 * Boolean flag event; constructing one posts it through EventBuses.
 */
package app.model

import app.core.EventBuses

class EVENT_HIGHLIGHT_STAGE(val flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
