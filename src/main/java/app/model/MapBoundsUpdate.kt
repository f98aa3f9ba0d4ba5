/*
 * Carries two map corner points and a padding value, handed to EventBuses.postDelayed with 100
 * rather than posted at once.
 */
package app.model

import app.core.EventBuses
import com.google.android.gms.maps.model.LatLng

class MapBoundsUpdate(val northEast: LatLng, val southWest: LatLng, val padding: Int)
{
    init
    {
        EventBuses.postDelayed(this, 100)
    }
}
