/*
 * Wraps an enabled flag and posts itself to EventBuses on construction.
 */
package app.model

import app.core.EventBuses

class EnabledFlag(
    val enabled: Boolean
) {
    init {
        EventBuses.post(this)
    }
}
