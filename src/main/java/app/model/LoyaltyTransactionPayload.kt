package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.GetLoyaltyCardTransactionsFromDateResult

class LoyaltyTransactionPayload(
    val payload: GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent
) {
    init {
        EventBuses.post(this)
    }
}
