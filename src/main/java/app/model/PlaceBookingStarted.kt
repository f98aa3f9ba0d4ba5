/*
 * Posts itself through EventBuses as soon as it is constructed; carries nothing.
 */
package app.model

import app.core.EventBuses

class PlaceBookingStarted {
    init {
        EventBuses.post(this)
    }
}
