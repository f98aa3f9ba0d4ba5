/*
 * Asks the user to confirm cancelling a booking and sends the cancellation when they confirm.
 * bindData sets up the buttons and hides the refund warning. For card payments it asks the profile
 * controller to refresh payment methods. The resulting PaymentMethodsState event arrives through
 * the event bus the base class registers in onCreate, and the handler shows the warning if the
 * booking's method is a Deferred or PayOnBooking card. The button wording and the lose-position
 * notice depend on dispatch status and on how far away a prebooked pickup is.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.shared.core.databinding.FragmentCancelBookingDialogBinding
import app.model.PaymentMethodsState
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.feed.AppCancelBooking
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.feeddata.CreditCardData
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.mikepenz.iconics.view.IconicsTextView
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

class CancelBookingDialogFragment : CustomDialogFragment<FragmentCancelBookingDialogBinding>(), View.OnClickListener {
    /**
     * Readable from outside but assigned only in bindData. Null until the first successful bind.
     */
    var booking: BookingContent? = null
        private set

    /**
     * Runs for every PaymentMethodsState posted while this fragment is registered. The guard
     * ignores events unless the dialog is showing or shown and its view exists.
     */
    @Subscribe
    fun handlePaymentMethodsUpdated(event_payment_methods_updated: PaymentMethodsState) {
        if (isActive() && null != binding) {
            val binding = this.binding!!
            // An event that arrives before any booking has been bound changes nothing.
            val booking = this.booking ?: return
            var selectedPaymentMethod: GetPaymentMethodsContent? = null

            // The booking's method is matched by id against the refreshed list. With no payment
            // method on the booking, or no entry with that id, the selection stays null and the
            // warning is hidden.
            booking.paymentMethod?.let {
                selectedPaymentMethod = event_payment_methods_updated.content?.find { pm -> pm.paymentMethodId == (it.id) }
            }
            // The icon and the refund text are shown together, and only for a card-type method
            // whose credit-card mode is Deferred or PayOnBooking. Every other case hides both.
            if (null != selectedPaymentMethod && selectedPaymentMethod!!.isCardPaymentType
                && (selectedPaymentMethod!!.creditCardPaymentMethod == CreditCardData.PaymentMethod.Deferred
                        || selectedPaymentMethod!!.creditCardPaymentMethod == CreditCardData.PaymentMethod.PayOnBooking)
            ) {
                binding.warningIcon.visibility = View.VISIBLE
                binding.refundTextView.visibility = View.VISIBLE
            } else {
                binding.warningIcon.visibility = View.GONE
                binding.refundTextView.visibility = View.GONE
            }
        }
    }

    /**
     * Confirm shows the progress indicator, issues the cancellation for the booking id and closes
     * at once without waiting for the result. Backdrop and cancel taps only close the dialog.
     */
    override fun onClick(v: View) {
        val binding = this.binding ?: return
        val booking = this.booking ?: return
        if (v === binding.confirmButton) { // Confirm
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            AppCancelBooking.perform(booking.bookingId)
            animateOut()
        } else if (v === binding.root || v === binding.cancelButton) {
            animateOut()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_cancel_booking_dialog, container, false)
        // Every view of the layout is required
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Same manual binding as the layout's view list. The positional arguments must match the
        // constructor's parameter order.
        val binding = FragmentCancelBookingDialogBinding(
            view as FrameLayout,
            view.findViewById<TextView>(R.id.cancelButton) ?: missingView(R.id.cancelButton),
            view.findViewById<TextView>(R.id.confirmButton) ?: missingView(R.id.confirmButton),
            view.findViewById<TextView>(R.id.losePosition) ?: missingView(R.id.losePosition),
            view.findViewById<CardView>(R.id.mainHolder) ?: missingView(R.id.mainHolder),
            view.findViewById<TextView>(R.id.refundTextView) ?: missingView(R.id.refundTextView),
            view.findViewById<IconicsTextView>(R.id.warningIcon) ?: missingView(R.id.warningIcon)
        )
        this.binding = binding
        return binding.root
    }

    /**
     * Returns false for null data, which keeps the base dialog hidden. Every non-null
     * BookingContent returns true from one of the two branches below.
     */
    override fun bindData(data: Any?): Boolean {
        data?.let {
            booking = it as BookingContent
            val booking = this.booking!!
            val binding = this.binding!!
            binding.mainHolder.visibility = View.VISIBLE

            binding.warningIcon.text = RalvirexIcons.Icon.aci_triangle.formattedName
            binding.cancelButton.setOnClickListener(this)

            binding.confirmButton.setOnClickListener(this)

            // Reset on each bind so the previous booking's warning does not carry over. Only the
            // payment-methods handler can show it again.
            binding.warningIcon.visibility = View.GONE
            binding.refundTextView.visibility = View.GONE

            // No refresh is requested unless the method has a payment type and that type is a
            // card.
            booking.paymentMethod?.let { pm ->
                if (null != pm.paymentType && pm.paymentType!!.isCard) {
                    // Refresh the payment methods; the update event decides on the refund warning.
                    ProfileController.refreshPaymentMethods()
                }
            }

            // cal is the current time plus 30 minutes, the cut-off for the prebook test below.
            val cal = Calendar.getInstance()
            cal.add(Calendar.MINUTE, 30)

            // The first branch is taken when the booking is not Dispatched and is not a prebook
            // picked up more than 30 minutes from now. For example, a prebook due in 10 minutes
            // shows the lose-position notice. A prebook due in 2 hours, or any Dispatched booking,
            // takes the other branch. Both branches wire the backdrop click.
            if (booking.bookingStatus != BookingStatus.Dispatched && !(booking.isPreBook && booking.getUTCPickupDate().after(cal))) {
                binding.losePosition.visibility = View.VISIBLE
                binding.cancelButton.setText(R.string.cancel_no)
                binding.confirmButton.setText(R.string.cancel_yes)
                binding.root.setOnClickListener(this)
                return true
            } else {
                binding.losePosition.visibility = View.GONE
                binding.cancelButton.setText(R.string.booking_details_cancellation_no)
                binding.confirmButton.setText(R.string.booking_details_cancellation_yes)
                binding.root.setOnClickListener(this)
                return true
            }
        }
        return false
    }
}
