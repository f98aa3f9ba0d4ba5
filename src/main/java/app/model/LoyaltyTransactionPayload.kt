/*
 * Wraps loyalty card transaction content and posts itself to EventBuses on construction.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.GetLoyaltyCardTransactionsFromDateResult

class LoyaltyTransactionPayload(
    val payload: GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent
) {
    /**
     * Alias that returns the same payload object, not a separate value.
     */
    val transactionResponse: GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent get() = payload

    init {
        EventBuses.post(this)
    }
}
