/*
 * Wraps a SaveCreditCardResult and posts it through EventBuses when created.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.SaveCreditCardResult

class CreditCardSaveResultHolder(val result: SaveCreditCardResult)
{
    init
    {
        EventBuses.post(this)
    }
}
