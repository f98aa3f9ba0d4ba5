/*
 * Wraps a visibility flag and posts itself to EventBuses on construction.
 */
package app.model

import app.core.EventBuses

class VisibilityFlag(
    val visible: Boolean
) {
    init {
        EventBuses.post(this)
    }
}
