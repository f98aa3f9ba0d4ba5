/*
 * Posts itself via postDelayed when given a delay, otherwise with a plain post.
 */
package app.model

import app.core.EventBuses

class OptionalIdSignal(delay: Int? = null) {
    init {
        if (delay != null) {
            EventBuses.postDelayed(this, delay)
        } else {
            EventBuses.post(this)
        }
    }
}
