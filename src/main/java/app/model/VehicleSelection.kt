package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.VehicleDetails

class VehicleSelection (
    val index: Int,
    val vehicle: VehicleDetails?
) {
    init {
        EventBuses.post(this)
    }
}
