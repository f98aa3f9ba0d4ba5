/*
 * Carries a LinkedList of points, a distance and an optional label, then posts itself.
 */
package app.model

import app.core.EventBuses
import com.google.android.gms.maps.model.LatLng
import java.util.LinkedList

class SnappedRoute(
    val points: LinkedList<LatLng>,
    val distance: Float,
    val label: String?
) {
    init {
        EventBuses.post(this)
    }
}
