/*
 * Wraps an optional list of LatLng points and posts itself to EventBuses.
 */
package app.model

import app.core.EventBuses
import com.google.android.gms.maps.model.LatLng

class RouteLatLngs(
    val points: List<LatLng>?
) {
    init {
        EventBuses.post(this)
    }
}
