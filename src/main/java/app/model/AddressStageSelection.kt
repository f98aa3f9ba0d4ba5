/*
 * Pairs a nullable address with a nullable stage and posts itself to EventBuses when built.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent

class AddressStageSelection(
    val address: AppAddress?,
    val stage: BookingContent.StageType?
) {
    /**
     * Alias that returns stage unchanged, including null.
     */
    val requestType: BookingContent.StageType? get() = stage

    init {
        EventBuses.post(this)
    }
}
