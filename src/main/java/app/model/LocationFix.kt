package app.model

import android.location.Location
import app.core.EventBuses
import com.google.android.gms.maps.model.LatLng
import util.location.latLng

class LocationFix(newLocation: Location) {
    val latLng: LatLng = newLocation.latLng!!
    val bearing: Float = newLocation.bearing

    init {
        EventBuses.post(this)
    }
}
