package app.model

import app.core.EventBuses

class BooleanSignal(flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
