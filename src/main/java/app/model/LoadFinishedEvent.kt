/*
 * Creating one posts it through EventBuses; it carries no fields.
 */
package app.model

import app.core.EventBuses

class LoadFinishedEvent {
    init {
        EventBuses.post(this)
    }
}
