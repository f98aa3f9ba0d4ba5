/*
 * Event with no data, posted through EventBuses as soon as it is constructed.
 */
package app.model

import app.core.EventBuses

class InsetEvent {
    init {
        EventBuses.post(this)
    }
}
