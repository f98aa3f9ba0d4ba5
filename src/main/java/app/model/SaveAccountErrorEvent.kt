/*
 * Event with no data, posted through EventBuses when it is instantiated.
 */
package app.model

import app.core.EventBuses

class SaveAccountErrorEvent {
    init {
        EventBuses.post(this)
    }
}
