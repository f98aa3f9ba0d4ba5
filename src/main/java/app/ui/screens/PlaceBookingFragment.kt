/*
 * Screen shown while a booking is being placed; it renders PlaceBookingController's current state
 * onto a MediaCardBinding. handleState is an event bus subscriber and is also called directly
 * after the view is created. It reads the controller state, skips it when it equals the last
 * rendered one, and otherwise runs one branch per state. The branches show messages with a looping
 * animation while searching, fade in the cancel button or the 3-D Secure web page, run the
 * driver-found sequence, or build a DialogConfig for each question or failure. resetBooking and
 * navigateAfterBooking both reset the controller before leaving the screen.
 */
package app.ui.screens

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.model.DialogConfig
import app.model.InsetEvent
import app.model.OptionalIdSignal
import app.model.StartSignal
import app.model.ThreeFlags
import app.ui.binding.MediaCardBinding
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.services.PlaceBookingController.BookingState
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragmentShowBookingCancelledClosure
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragmentShowCantBookAtmClosure
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragmentShowDuplicateBookingClosure
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragmentShowDuplicateBookingClosure2
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragmentShowFailedTransactionStatusClosure
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragmentShowUnsureTransactionStatusClosure
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragmentShowUpdateTimeWaitingClosure
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragmentShowUpdateTimeWaitingClosure2
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class PlaceBookingFragment : BaseBindingFragment<MediaCardBinding>(), View.OnClickListener {

    /**
     * Created once per fragment and attached to each new web view, so it outlives a single view.
     */
    private val webViewClient = PlaceBookingController.PageLoadWebViewClient()
    /**
     * Last state rendered; handleState compares against it so repeated signals for an unchanged
     * state do nothing.
     */
    private var shownState: BookingState? = null

    /**
     * Same string that hasBookingId passes to PresentationController.hasFragment.
     */
    override fun getScreenName(): String = "PlaceBookingFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MediaCardBinding.inflate(inflater, container, false)
        // binding was just assigned through setBinding, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the current top inset at once instead of waiting for the next InsetEvent.
        handleEventInset(null)
        val binding = binding!!
        // Supplies the TextViews the switcher alternates between when showMessage sets new text.
        binding.switcher.setFactory { TextView(requireContext()) }
        binding.cancelBtn.setCardBackgroundColor(SettingsController.getButtonColour())
        binding.cancelBtn.setOnClickListener(this)
        binding.webView.webViewClient = webViewClient
        applyLottieColors()
        // Cleared so that, on a recreated view, handleState redraws the controller's current state
        // rather than skipping it as already shown.
        shownState = null
        handleState(null)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        ThreeFlags(false)
    }

    override fun onClick(view: View) {
        if (binding != null && view == binding!!.cancelBtn) {
            // Only the cancel button is handled; the dialog gets the controller's current booking
            // content.
            PresentationController.showCancelBookingDialog(placeBookingController.bookingContent)
        }
    }

    /**
     * Replaces the base behaviour without calling it: back resets and leaves only while the state
     * is NoBooking, and is ignored in every other state.
     */
    override fun onBackPressed() {
        if (isVisible && placeBookingController.state == BookingState.NoBooking) {
            resetBooking()
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && PresentationController.hasDrawerState()) {
            // Top padding equals the system window inset held by the drawer state; it needs both a
            // view and a stored drawer state.
            binding!!.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleBookingCancellation(event: StartSignal?) {
        // Only the visible screen reacts, so the signal does nothing while it is hidden.
        if (isVisible) {
            resetBooking()
        }
    }

    @Subscribe
    fun handleState(event: OptionalIdSignal?) {
        val binding = binding ?: return
        val controller = placeBookingController
        val state = controller.state
        // The new state is recorded before the branch runs, so each state renders once per view;
        // the event argument itself is never read.
        if (state == shownState) return
        shownState = state
        when (state) {
            // These three states share one presentation: the searching message plus the progress
            // view and a Lottie animation set to repeat indefinitely.
            BookingState.Searching, BookingState.ConfirmingBooking, BookingState.CheckingTransactionStatus -> {
                showMessage(R.string.place_booking_searching)
                binding.progress.visibility = View.VISIBLE
                binding.animation.visibility = View.VISIBLE
                binding.animation.repeatCount = ValueAnimator.INFINITE
                binding.animation.playAnimation()
            }
            BookingState.HoldTight -> showMessage(R.string.place_booking_hold_tight)
            BookingState.TimeToCancel -> {
                showMessage(R.string.place_booking_time_to_cancel)
                // Fades the cancel button in over 350 ms; CancelButtonListener receives the
                // animation callbacks.
                ObjectAnimator.ofFloat(binding.cancelBtn, View.ALPHA, 0f, 1f).apply {
                    setDuration(350)
                    addListener(CancelButtonListener(this@PlaceBookingFragment))
                    start()
                }
            }
            BookingState.ThreeDSecurePage -> {
                // Starts loading the controller's 3-D Secure URL, then fades the web layout in
                // over 350 ms.
                binding.webView.loadUrl(controller.threeDSecureUrl)
                ObjectAnimator.ofFloat(binding.webLayout, View.ALPHA, 0f, 1f).apply {
                    setDuration(350)
                    addListener(LoadingAnimationListener(this@PlaceBookingFragment))
                    start()
                }
            }
            // The page load states only toggle the progress view over the web page.
            BookingState.PageLoadStarted -> binding.progress.visibility = View.VISIBLE
            BookingState.PageLoadFinished -> binding.progress.visibility = View.GONE
            // Hides the progress, web layout and cancel button, attaches GifRepeatListener with
            // the controller's preBook flag to the animation, and drives DriverFoundListener with
            // a one-second 0-to-1 animator.
            BookingState.FoundDriver -> {
                binding.progress.visibility = View.GONE
                binding.webLayout.visibility = View.GONE
                binding.cancelBtn.visibility = View.GONE
                binding.animation.addAnimatorListener(GifRepeatListener(this, controller.preBook))
                ValueAnimator.ofFloat(0f, 1f).apply {
                    setDuration(1000)
                    addUpdateListener(DriverFoundListener(this@PlaceBookingFragment, false))
                    start()
                }
            }
            // Two-button question built from string resource ids; the callback and onCancel
            // closures each receive this fragment.
            BookingState.UpdateTimeWaiting -> DialogConfig(
                R.string.place_booking_update_time_title,
                R.string.place_booking_update_time_message,
                R.string.place_booking_book_now,
                R.string.place_booking_cancel,
                CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
                CustomMessageDialogFragment.DialogPurpose.QUESTION,
                callback = PlaceBookingFragmentShowUpdateTimeWaitingClosure(this),
                onCancel = PlaceBookingFragmentShowUpdateTimeWaitingClosure2(this)
            )
            BookingState.DuplicateBooking -> DialogConfig(
                R.string.place_booking_duplicate_title,
                R.string.place_booking_duplicate_message,
                R.string.place_booking_book_anyway,
                R.string.place_booking_view_bookings,
                CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
                CustomMessageDialogFragment.DialogPurpose.QUESTION,
                callback = PlaceBookingFragmentShowDuplicateBookingClosure(this),
                onCancel = PlaceBookingFragmentShowDuplicateBookingClosure2(this)
            )
            BookingState.CantBookAtm -> {
                // The controller's error message takes precedence and the default text is used
                // only when it is null; strings are resolved here because the message may not be a
                // resource.
                val message = controller.errorMessage ?: getString(R.string.place_booking_cant_book_message)
                DialogConfig(
                    getString(R.string.place_booking_cant_book_title),
                    message,
                    getString(R.string.place_booking_ok),
                    style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
                    callback = PlaceBookingFragmentShowCantBookAtmClosure(this)
                )
            }
            // One-button dialogs give only a callback closure, for the single button.
            BookingState.FailedTransaction -> DialogConfig(
                R.string.place_booking_failed_transaction_title,
                R.string.place_booking_failed_transaction_message,
                R.string.place_booking_ok,
                style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
                callback = PlaceBookingFragmentShowFailedTransactionStatusClosure(this)
            )
            BookingState.TimeoutTransactionStatus -> DialogConfig(
                R.string.place_booking_unsure_transaction_title,
                R.string.place_booking_unsure_transaction_message,
                R.string.place_booking_call_us,
                style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
                callback = PlaceBookingFragmentShowUnsureTransactionStatusClosure(this)
            )
            BookingState.BookingCancelled -> DialogConfig(
                R.string.place_booking_cancelled_title,
                R.string.place_booking_cancelled_message,
                R.string.place_booking_ok,
                style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
                callback = PlaceBookingFragmentShowBookingCancelledClosure(this)
            )
            // A stopped booking resets the controller and returns to BookingFragment without a
            // dialog.
            BookingState.BookingStopped -> resetBooking()
            // A null state, like NoBooking, leaves the screen unchanged.
            BookingState.NoBooking, null -> Unit
        }
    }

    private fun showMessage(messageId: Int) {
        // The safe calls make this a no-op once the view is destroyed.
        binding?.switcher?.setText(getString(messageId))
    }

    fun resetBooking() {
        // The controller is reset first, then the back stack is popped to the BookingFragment
        // entry.
        placeBookingController.reset()
        PresentationController.popBackStackTo("BookingFragment")
    }

    fun applyLottieColors() {
        // KeyPath("**") matches every layer, so every colour in the animation is replaced by the
        // theme value, which the callback reads whenever Lottie asks for it.
        binding?.animation?.addValueCallback(
            KeyPath("**"), LottieProperty.COLOR,
            SimpleLottieValueCallback { SettingsController.getThemeValue() }
        )
    }

    fun hideSuccessAnimation() {
        binding?.successAnimation?.visibility = View.GONE
    }

    fun navigateAfterBooking() {
        // Navigation is skipped unless the fragment is resumed.
        if (!isResumed) return
        // Captured before reset so the booking id and pre-book flag are still available for the
        // confirmation screen.
        val booking = placeBookingController.bookingContent
        placeBookingController.reset()
        PresentationController.popToHomeFragment()
        // Shows the confirmation for that booking; the third argument is true for bookings that
        // are not pre-booked.
        if (booking != null) BookingConfirmationFragment.show(booking.bookingId, true, !booking.isPreBook, "CurrentLocationFragment")
    }

    companion object {
        @JvmStatic
        fun hasBookingId(bookingId: Int): Boolean =
            PresentationController.hasFragment("PlaceBookingFragment") &&
                PlaceBookingController.getInstance().bookingContent?.bookingId == bookingId
    }
}
