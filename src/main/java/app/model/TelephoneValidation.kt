/*
 * Wraps a possibly null ValidateTelephoneResult and posts it through EventBuses on creation.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.ValidateTelephoneResult

class TelephoneValidation(val result: ValidateTelephoneResult?)
{
    init
    {
        EventBuses.post(this)
    }
}
