/*
 * Pairs an optional LatLng with a flag and posts itself to EventBuses.
 */
package app.model

import app.core.EventBuses
import com.google.android.gms.maps.model.LatLng

class LocationFlag(
    val latLng: LatLng?,
    val flag: Boolean
) {
    /**
     * Alias returning flag unchanged.
     */
    val fromDevice: Boolean get() = flag

    init {
        EventBuses.post(this)
    }
}
