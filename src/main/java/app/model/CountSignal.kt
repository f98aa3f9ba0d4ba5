/*
 * Posts itself via EventBuses.postDelayed, passing count as the delay argument; count is not kept.
 */
package app.model

import app.core.EventBuses

class CountSignal(count: Int) {
    init {
        EventBuses.postDelayed(this, count)
    }
}
