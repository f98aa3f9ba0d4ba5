/*
 * Creating one posts it through EventBuses; it carries no fields.
 */
package app.model

import app.core.EventBuses

class SaveAccountSuccessEvent {
    init {
        EventBuses.post(this)
    }
}
