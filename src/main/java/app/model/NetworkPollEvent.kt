/*
 * Event with no data, posted through EventBuses when constructed.
 */
package app.model

import app.core.EventBuses

class NetworkPollEvent {
    init {
        EventBuses.post(this)
    }
}
