/*
 * Event with no data, posted via EventBuses.post when constructed.
 */
package app.model

import app.core.EventBuses

class BackgroundBitmapLoaded {
    init {
        EventBuses.post(this)
    }
}
