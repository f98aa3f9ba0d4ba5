/*
 * Carries a boolean flag and is posted through EventBuses on creation.
 */
package app.model

import app.core.EventBuses

class FavouriteAddressesResult(val flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
