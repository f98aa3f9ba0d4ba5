/*
 * Pairs a RegisterResult with a success flag and posts itself to EventBuses.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.RegisterResult

class RegistrationOutcome(
    val register: RegisterResult,
    val success: Boolean
) {
    init {
        EventBuses.post(this)
    }
}
