/*
 * Handles a numeric action chosen for one payment-method row: 2 asks to remove it, 1 makes it the
 * default, and any other value does nothing. Removal is refused with an alert for types 1 and 5.
 * For types 2 to 4 the row leaves the adapter's shared list at once, and a two-button dialog then
 * either sends the delete or puts the row back.
 */
package com.ralvirex.premiumapp3.ui.adapters

import app.model.AlertMessage
import app.model.DialogConfig
import app.rewards.PaymentMethodListAdapter
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.feed.DeletePaymentMethod
import com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

/**
 * Holds the row's view holder and content; invoke receives the chosen action number.
 */
class PaymentMethodListRecyclerAdapterViewHolderBindViewHolderClosure (private val viewHolder: PaymentMethodListAdapter.PaymentMethodViewHolder, private val content: GetPaymentMethodsContent) : (Int) -> Unit {
    override fun invoke(i: Int) {
        // 2: remove the payment method
        if(i == 2) {
            // Types outside 1 to 5 match no branch, so choosing remove on them does nothing.
            when (content.paymentMethodType) {
                // Types 1 and 5 are refused: the progress view is hidden and an alert is built
                // with the cash or the purse-account message.
                1 -> {
                    viewHolder.binding.progressView.hide()
                    AlertMessage(
                        title = R.string.payment_remove_payment,
                        message = R.string.payment_remove_cannot_remove_cash,
                        colorRes = R.color.pickup_colour,
                        iconRes = 5000
                    )
                }
                5 -> {
                    viewHolder.binding.progressView.hide()
                    AlertMessage(
                        title = R.string.payment_remove_payment,
                        message = R.string.payment_remove_cannot_remove_purse_account,
                        colorRes = R.color.pickup_colour,
                        iconRes = 5000
                    )
                }
                2,3,4 -> {// show confirmation, update adapter and issue feed call to remove
                    // The index is taken before removal so onCancel can reinsert the entry at the
                    // same position; indexOf and remove both act on the first equal element.
                    val removeIndex = viewHolder.adapter.paymentMethods.indexOf(content)
                    // Removing before the dialog hides the row while the user decides.
                    viewHolder.adapter.paymentMethods.remove(content)
                    viewHolder.adapter.notifyDataSetChanged()
                    DialogConfig(
                        title = R.string.payment_remove_payment,
                        message = R.string.payment_query_remove_payment,
                        confirmString = R.string.payment_remove_yes,
                        cancelString = R.string.payment_remove_no,
                        style = CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
                        callback = {// delete confirmed
                            val paymentMethod: PaymentMethod = content.paymentMethod
                            DeletePaymentMethod.perform(paymentMethod)
                        },
                        onCancel = {// delete not confirmed so leave as is
                            viewHolder.adapter.paymentMethods.add(removeIndex, content)
                            viewHolder.adapter.notifyDataSetChanged()
                        }
                    ) }
            }
        }
        // 1: make it the default payment method
        if( i == 1) {
            val paymentMethod: PaymentMethod = content.paymentMethod
            // Waiting progress is shown before the default request, and the row's progress view is
            // hidden as soon as perform returns.
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            SetDefaultPaymentMethod.perform(paymentMethod)
            viewHolder.binding.progressView.hide()
        }
    }
}
