/*
 * Carries three flags, second defaulting to false and third to true, then posts itself.
 */
package app.model

import app.core.EventBuses

class ThreeFlags(
    val first: Boolean,
    val second: Boolean = false,
    val third: Boolean = true
) {
    init {
        EventBuses.post(this)
    }
}
