/*
 * Wraps an optional payment-methods result and posts itself to EventBuses on construction.
 */
package app.model

import app.core.EventBuses
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsResult
import java.util.ArrayList

class PaymentMethodsState(
    val result: GetPaymentMethodsResult?
) {
    init {
        EventBuses.post(this)
    }

    /**
     * Null whenever result is null; otherwise whatever result.content holds.
     */
    val content: ArrayList<GetPaymentMethodsContent>?
        get() = result?.content
}
