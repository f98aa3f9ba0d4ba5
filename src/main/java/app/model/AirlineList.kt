/*
 * Wraps a list of airlines and posts itself to EventBuses once constructed.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.FlightAirline

class AirlineList(
    val airlines: List<FlightAirline>
) {
    init {
        EventBuses.post(this)
    }
}
