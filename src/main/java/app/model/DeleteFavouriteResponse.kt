/*
 * Carries a boolean flag and posts itself through EventBuses on creation.
 */
package app.model

import app.core.EventBuses

class DeleteFavouriteResponse(val flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
