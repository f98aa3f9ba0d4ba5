/*
 * Event with no data that posts itself through EventBuses on construction.
 */
package app.model

import app.core.EventBuses

class ClearTaxiLocationEvent {
    init {
        EventBuses.post(this)
    }
}
