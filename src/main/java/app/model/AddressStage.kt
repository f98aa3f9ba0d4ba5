/*
 * Pairs a nullable AppAddress with a required stage and posts itself to EventBuses on
 * construction.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent

class AddressStage(
    @JvmField val address: AppAddress?,
    @JvmField val stage: BookingContent.StageType
) {
    init {
        EventBuses.post(this)
    }
}
