/*
 * Wraps a judokit payment Receipt and posts itself to EventBuses on construction.
 */
package app.model

import app.core.EventBuses
import com.judopay.judokit.android.api.model.response.Receipt

class ReceiptData(
    val receipt: Receipt
) {
    init {
        EventBuses.post(this)
    }
}
