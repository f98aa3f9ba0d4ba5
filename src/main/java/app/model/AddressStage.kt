package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent

class AddressStage(
    val address: AppAddress?,
    val stageType: BookingContent.StageType
) {
    init {
        EventBuses.post(this)
    }
}
