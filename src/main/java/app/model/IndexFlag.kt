/*
 * Pairs an index with an enabled flag and posts itself to EventBuses on creation.
 */
package app.model

import app.core.EventBuses

class IndexFlag(
    val index: Int,
    val enabled: Boolean
) {
    init {
        EventBuses.post(this)
    }
}
