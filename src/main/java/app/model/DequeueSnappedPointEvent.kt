/*
 * Creating an instance posts it through EventBuses; it holds no fields.
 */
package app.model

import app.core.EventBuses

class DequeueSnappedPointEvent {
    init {
        EventBuses.post(this)
    }
}
