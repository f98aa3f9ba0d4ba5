/*
 * Carries two Boolean flags and posts itself to EventBuses on construction.
 */
package app.model

import app.core.EventBuses

class FlagPair(
    val first: Boolean,
    val second: Boolean
) {
    init {
        EventBuses.post(this)
    }
}
