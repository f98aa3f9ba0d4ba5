/*
 * Wraps a VehicleMarkerList and hands itself to EventBuses.post when created.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.services.data.VehicleMarkerList

class VehicleMarkerHolder(val vehicleMarkers: VehicleMarkerList)
{
    init
    {
        EventBuses.post(this)
    }
}
