package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.BookingContent

class StageSelection(
    val stageType: BookingContent.StageType
) {
    init {
        EventBuses.post(this)
    }
}
