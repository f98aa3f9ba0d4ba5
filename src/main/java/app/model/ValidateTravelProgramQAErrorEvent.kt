/*
 * Posts itself through EventBuses as soon as it is constructed; it holds no fields.
 */
package app.model

import app.core.EventBuses

class ValidateTravelProgramQAErrorEvent {
    init {
        EventBuses.post(this)
    }
}
