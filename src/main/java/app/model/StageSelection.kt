/*
 * Wraps a required stage type and posts itself to EventBuses on construction.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.BookingContent

class StageSelection(
    val stageType: BookingContent.StageType
) {
    /**
     * Alias returning stageType unchanged.
     */
    val stage: BookingContent.StageType get() = stageType

    init {
        EventBuses.post(this)
    }
}
