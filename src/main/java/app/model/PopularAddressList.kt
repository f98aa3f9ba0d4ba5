/*
 * Wraps a list of popular addresses and posts itself to EventBuses when built.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.PopularAddress

class PopularAddressList(
    val addresses: List<PopularAddress>
) {
    init {
        EventBuses.post(this)
    }
}
