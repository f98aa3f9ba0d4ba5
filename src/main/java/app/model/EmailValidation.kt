/*
 * Pairs possibly null validation content with the checked email, then posts both through
 * EventBuses.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.ValidateEmailAddressResult

class EmailValidation(val result: ValidateEmailAddressResult.ValidateEmailAddressContent?, val email: String)
{
    init
    {
        EventBuses.post(this)
    }
}
