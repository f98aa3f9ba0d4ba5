/*
 * Wraps autocomplete address results and posts itself to EventBuses when constructed.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress

class AutocompleteList(
    val addresses: List<AutocompleteAddress>
) {
    init {
        EventBuses.post(this)
    }
}
