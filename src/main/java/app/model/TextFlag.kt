package app.model

import app.core.EventBuses

class TextFlag(
    val text: String?,
    val enabled: Boolean
) {
    init {
        EventBuses.post(this)
    }
}
