/*
 * Passes a row tap to the adapter's onPaymentSelected callback, along with the payment method that
 * was captured when the row was bound.
 */
package app.rewards

import android.view.View

import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent

class PaymentMethodClickListener(
    val holder: PaymentMethodListAdapter.PaymentMethodViewHolder,
    val paymentMethod: GetPaymentMethodsContent
) :
    View.OnClickListener {

    override fun onClick(view: View) {
        holder.adapter.onPaymentSelected(paymentMethod)
    }

}
