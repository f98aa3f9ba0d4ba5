/*
 * Carries four optional corner points plus optional zoom and padding, posting itself to
 * EventBuses.
 */
package app.model

import app.core.EventBuses
import com.google.android.gms.maps.model.LatLng

class MapBounds(
    val northEast: LatLng?,
    val southWest: LatLng?,
    val northWest: LatLng?,
    val southEast: LatLng?,
    val zoom: Int?,
    val padding: Int?
) {
    init {
        EventBuses.post(this)
    }
}
