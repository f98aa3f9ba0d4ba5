/*
 * Event with no data that posts itself through EventBuses when instantiated.
 */
package app.model

import app.core.EventBuses

class MapLoadedEvent {
    init {
        EventBuses.post(this)
    }
}
