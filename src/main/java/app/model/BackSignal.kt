/*
 * Carries no data; creating an instance is enough to post it to EventBuses.
 */
package app.model

import app.core.EventBuses

class BackSignal {
    init {
        EventBuses.post(this)
    }
}
