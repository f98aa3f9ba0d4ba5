/*
 * Constructing it with an Int posts it through EventBuses, and value is set before the post.
 */
package app.model

import app.core.EventBuses

class VehicleImageLoaded(val value: Int) {
    init {
        EventBuses.post(this)
    }
}
