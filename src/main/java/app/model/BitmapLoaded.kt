/*
 * Event carrying an integer value, posted through EventBuses on construction.
 */
package app.model

import app.core.EventBuses

class BitmapLoaded(val value: Int) {
    init {
        EventBuses.post(this)
    }
}
