/*
 * Pairs a booking id with optional vehicle details and posts itself to EventBuses.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.VehicleDetails

class VehicleSelection (
    val bookingId: Int,
    val vehicle: VehicleDetails?
) {
    init {
        EventBuses.post(this)
    }
}
