/*
 * Wraps an array of tag strings and posts itself to EventBuses when built.
 */
package app.model

import app.core.EventBuses

class TagList(
    val tags: Array<String>
) {
    init {
        EventBuses.post(this)
    }
}
