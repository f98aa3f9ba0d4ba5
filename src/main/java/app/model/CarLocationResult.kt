/*
 * Pairs a booking id with a GetCarLocationResult and posts itself to EventBuses on construction.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.GetCarLocationResult

class CarLocationResult(
    val bookingId: Int,
    val result: GetCarLocationResult
) {
    init {
        EventBuses.post(this)
    }
}
