/*
 * Copies a Location's LatLng and bearing, then posts itself; initializers run before init, so both
 * are set when posted.
 */
package app.model

import android.location.Location
import app.core.EventBuses
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.utils.latLng

class LocationFix(newLocation: Location) {
    /**
     * Throws NullPointerException if the latLng extension yields null, so no event is posted.
     */
    val latLng: LatLng = newLocation.latLng!!
    val bearing: Float = newLocation.bearing

    init {
        EventBuses.post(this)
    }
}
