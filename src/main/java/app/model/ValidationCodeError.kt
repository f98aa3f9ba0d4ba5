/*
 * Posting happens in init after flag is set, so one constructor call sends the flag.
 */
package app.model

import app.core.EventBuses

class ValidationCodeError(val flag: Boolean) {
    init {
        EventBuses.post(this)
    }
}
