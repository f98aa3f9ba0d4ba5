/*
 * Pairs optional text with an enabled flag and posts itself to EventBuses.
 */
package app.model

import app.core.EventBuses

class TextFlag(
    val text: String?,
    val isEnabled: Boolean
) {
    init {
        EventBuses.post(this)
    }
}
