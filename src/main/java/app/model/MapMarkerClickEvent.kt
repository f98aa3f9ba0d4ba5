/*
 * Event holding an integer value, posted through EventBuses on construction.
 */
package app.model

import app.core.EventBuses

class MapMarkerClickEvent(val value: Int) {
    init {
        EventBuses.post(this)
    }
}
