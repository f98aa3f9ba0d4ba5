/*
 * Wraps a Route and posts itself to EventBuses; getDestination reads the route's destination.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.services.data.Route
import com.google.android.gms.maps.model.LatLng

class RouteHolder(
    val route: Route
) {
    init {
        EventBuses.post(this)
    }

    fun getDestination(): LatLng {
        return route.destination
    }
}
