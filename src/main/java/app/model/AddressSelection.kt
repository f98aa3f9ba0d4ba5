/*
 * Wraps an AppAddress; constructing an instance posts it straight to EventBuses.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.AppAddress

class AddressSelection (
    val address: AppAddress
) {
    init {
        EventBuses.post(this)
    }
}
