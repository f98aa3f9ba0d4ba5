/*
 * Pairs optional password-rule content with an email string and posts itself to EventBuses.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.GetPasswordValidationRegexResult

class PasswordValidation(
    val content: GetPasswordValidationRegexResult.Content?,
    val email: String
) {
    init {
        EventBuses.post(this)
    }
}
