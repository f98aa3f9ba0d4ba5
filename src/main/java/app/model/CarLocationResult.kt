package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.GetCarLocationResult

class CarLocationResult(
    val index: Int,
    val getCarLocationResult: GetCarLocationResult
) {
    init {
        EventBuses.post(this)
    }
}
