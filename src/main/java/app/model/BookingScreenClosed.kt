/*
 * Posts itself through EventBuses as soon as it is constructed; carries nothing.
 */
package app.model

import app.core.EventBuses

class BookingScreenClosed {
    init {
        EventBuses.post(this)
    }
}
