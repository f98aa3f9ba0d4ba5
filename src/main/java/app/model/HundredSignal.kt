/*
 * Carries no data and always posts itself through EventBuses.postDelayed with 100.
 */
package app.model

import app.core.EventBuses

class HundredSignal {
    init {
        EventBuses.postDelayed(this, 100)
    }
}
