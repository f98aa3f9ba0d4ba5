/*
 * Carries a nullable LatLng and an enabled flag, true by default, posted on construction.
 */
package app.model

import app.core.EventBuses
import com.google.android.gms.maps.model.LatLng

class LocationHolder(val location: LatLng?, val isEnabled: Boolean = true)
{
    init
    {
        EventBuses.post(this)
    }
}
