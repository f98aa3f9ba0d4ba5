/*
 * Creating one posts it through EventBuses; LandingPageFragment subscribes to this type in
 * handleUIStateResponse.
 */
package app.model

import app.core.EventBuses

class UIStateEvent {
    init {
        EventBuses.post(this)
    }
}
