/*
 * Wraps a list of flight details and posts itself to EventBuses when built.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.FlightDetails

class FlightList(
    val flights: List<FlightDetails>
) {
    init {
        EventBuses.post(this)
    }
}
