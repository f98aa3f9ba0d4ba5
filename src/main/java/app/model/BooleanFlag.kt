/*
 * Wraps one Boolean value and posts itself to EventBuses on construction.
 */
package app.model

import app.core.EventBuses

class BooleanFlag(
    val value: Boolean
) {
    init {
        EventBuses.post(this)
    }
}
