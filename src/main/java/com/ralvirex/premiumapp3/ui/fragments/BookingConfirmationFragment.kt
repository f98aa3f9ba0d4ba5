/*
 * Shows the details of one just-confirmed taxi booking, read by id from BookingCache, and handles
 * the actions the user can take on it. The fragment arguments carry the booking id, whether to
 * show the new-booking button, whether the booking is ASAP and the back-stack tag to return to.
 * populateViews fills every row from the cached booking and is run again whenever a booking,
 * app-event or payment-method event arrives, so it must stay safe to repeat. While the view
 * exists, a handler requests a fresh copy of the booking every two minutes. When the booking stops
 * being ongoing, the screen either plays a success animation once or hands over to
 * PresentationController.showBooking.
 */
package com.ralvirex.premiumapp3.ui.fragments

import extensions.time.formatDate
import extensions.time.formatTime
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.CheckRouteCache
import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.TranslatedSettings
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.ui.screens.BaseBindingFragment
import app.core.AnimatorListenerAdapter
import app.ui.binding.JobDetailBinding
import app.model.AlertMessage
import app.model.AppEventHolder
import app.model.BooleanFlag
import app.model.BookingHolder
import app.model.DialogConfig
import app.model.InsetEvent
import app.model.NavigateSignal
import app.model.PaymentMethodsState
import app.model.RouteHolder
import app.model.StartSignal
import app.model.ThreeFlags
import app.background.BookingCache

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe

import pl.droidsonroids.gif.GifDrawable

class BookingConfirmationFragment :
    BaseBindingFragment<JobDetailBinding>(),
    View.OnClickListener {
    /**
     * Copied from the SHOW_NEW argument in onCreate and used in onViewCreated to show or hide the
     * new-booking button.
     */
    var showNew = false
    /**
     * Stays null until a PaymentMethodsState event arrives, so the first draw of a booking that
     * pays by a method falls back to the cash row.
     */
    var paymentMethods: ArrayList<GetPaymentMethodsContent>? = null
    /**
     * Guard so that the success animation starts at most once, even though booking events can
     * arrive repeatedly after the booking finishes.
     */
    var animationStarted = false
    val trackingHandler = TrackingHandler()
    /**
     * Set only from confirmed-route responses; while it is null, the calendar event is created
     * without an end time.
     */
    var estimatedDurationMinutes: Long? = null

    /**
     * Read from the arguments on every access; Bundle.getInt returns 0 when the key is absent.
     */
    val bookingId: Int
        get() = parameters.getInt("BOOKING_ID")

    /**
     * Returns null once the view is gone, so event handlers that arrive after onDestroyView skip
     * their work, and callers that get a booking may then use binding!!.
     */
    val booking: BookingContent?
        // Read booking from cache if the view exists
        get() = if (binding != null) {
            BookingCache.findBooking(
                bookingId
            )
        } else null

    override fun getScreenName(): String
        = "BookingConfirmationFragment"

    /**
     * Drives the repeating booking poll: each dispatched message triggers one request and
     * schedules the next.
     */
    class TrackingHandler : Handler() {
        override fun dispatchMessage(msg: Message) {
            // Only the poll code is handled; any other message is ignored.
            if (msg.what == DEBOUNCED_CALL_BOOKING_DETAIL_REQUEST) {
                BookingCache.requestBooking(
                    msg.data.getInt(
                        TRACKING_BOOKING_ID
                    )
                )
                // Clears any other pending poll, so at most one is queued at a time.
                removeMessages(DEBOUNCED_CALL_BOOKING_DETAIL_REQUEST)
                // A copy is posted because the looper recycles the original message after
                // dispatch; the copy keeps the booking id in its data. The chain ends only when
                // onDestroyView removes the pending message.
                sendMessageDelayed(
                    Message.obtain(msg),
                    CALL_BOOKING_DETAIL_DELAY.toLong()
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On first creation, preload payment methods for booking details
        if (savedInstanceState == null) {
            ProfileController.refreshPaymentMethods()
        }
        this.showNew = parameters.getBoolean("SHOW_NEW")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Keeps the binding so the rest of the class can reach views through binding!! until the
        // view is destroyed.
        return JobDetailBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called directly with no event so that the current top inset is applied at once, without
        // waiting for the next InsetEvent.
        handleEventInset(null)

        // Drawn before the poll starts, so the screen shows the cached booking straight away.
        populateViews()

        // Start booking summary poll (every two minutes)
        val msg = Message.obtain(
            trackingHandler,
            DEBOUNCED_CALL_BOOKING_DETAIL_REQUEST
        )
        val b = Bundle()
        b.putInt(
            TRACKING_BOOKING_ID,
            bookingId
        )
        msg.data = b
        // Removing first means a view recreated on the same fragment does not leave two poll
        // chains running.
        trackingHandler.removeMessages(DEBOUNCED_CALL_BOOKING_DETAIL_REQUEST)
        trackingHandler.sendMessageDelayed(
            msg,
            CALL_BOOKING_DETAIL_DELAY.toLong()
        )

        // Show the new booking button
        binding!!.newBookingBtn.visibility =
            if (showNew) View.VISIBLE else View.GONE

        // use a close icon on the page
        EVENT_SET_ACTION_BAR_TITLE(
            navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE
        )
        ThreeFlags(false)
        BooleanFlag(true)
    }

    /**
     * Any later poll would call BookingCache for a screen that is no longer drawn.
     */
    override fun onDestroyView() {
        // Stop the booking summary poll; it restarts with the view
        trackingHandler.removeMessages(DEBOUNCED_CALL_BOOKING_DETAIL_REQUEST)
        super.onDestroyView()
    }

    /**
     * The enter slides wait FORWARD_TRANSITION_DURATION and then run for the same time, so with
     * 350 ms each they finish about 700 ms after entry. The exit slides have no delay.
     */
    override fun setupTransitions() {
        // Setup enter/exit transitions for elements
        val enter = TransitionSet()

        // Slide buttons, from the bottom up
        val actionSlide: Transition = Slide(Gravity.BOTTOM)
        actionSlide.addTarget(R.id.callTaxiBtn)
        actionSlide.addTarget(R.id.cancel)
        actionSlide.addTarget(R.id.newBookingBtn)
        actionSlide.startDelay =
            FORWARD_TRANSITION_DURATION.toLong()
        actionSlide.duration =
            FORWARD_TRANSITION_DURATION.toLong()
        actionSlide.interpolator = DecelerateInterpolator()
        enter.addTransition(actionSlide)

        // Slide text from the top
        val textSide: Transition = Slide(Gravity.TOP)
        textSide.addTarget(R.id.txtConfirmTitleText)
        textSide.addTarget(R.id.bookingRef)
        textSide.addTarget(R.id.bookingRefValue)
        textSide.addTarget(R.id.scrollView)
        textSide.startDelay =
            FORWARD_TRANSITION_DURATION.toLong()
        textSide.duration =
            FORWARD_TRANSITION_DURATION.toLong()
        textSide.interpolator = DecelerateInterpolator()
        enter.addTransition(textSide)
        // The same set is used for entering and re-entering, and the exit set for exit and return.
        enterTransition = enter
        reenterTransition = enter
        val exit = TransitionSet()

        // Slide buttons, from the bottom up
        val actionSlideBack: Transition = Slide(Gravity.BOTTOM)
        actionSlideBack.addTarget(R.id.callTaxiBtn)
        actionSlideBack.addTarget(R.id.cancel)
        actionSlideBack.addTarget(R.id.newBookingBtn)
        actionSlideBack.duration =
            BACKWARD_TRANSITION_DURATION.toLong()
        actionSlideBack.interpolator = AccelerateInterpolator()
        exit.addTransition(actionSlideBack)

        // Slide text from the top
        val textSideBack: Transition = Slide(Gravity.TOP)
        textSideBack.addTarget(R.id.txtConfirmTitleText)
        textSideBack.addTarget(R.id.bookingRef)
        textSideBack.addTarget(R.id.bookingRefValue)
        textSideBack.addTarget(R.id.scrollView)
        textSideBack.duration =
            BACKWARD_TRANSITION_DURATION.toLong()
        textSideBack.interpolator = AccelerateInterpolator()
        exit.addTransition(textSideBack)
        exitTransition = exit
        returnTransition = exit

        // The sets are already assigned above, but they hold these same Transition objects, so
        // adding the ASAP description target here still takes effect.
        if (parameters.getBoolean("ASAP_BOOKING", false)) {
            textSide.addTarget(R.id.confirmAsapDescription)
            textSideBack.addTarget(R.id.confirmAsapDescription)
        }
    }

    /**
     * Fills the screen from the cached booking and does nothing when the booking is not in the
     * cache. It rewrites views rather than adding to them, so repeated calls are expected.
     */
    fun populateViews() {
        val b = booking
        if (b != null) {
            val isAsap =
                parameters.getBoolean("ASAP_BOOKING", false)

            // Request the route from start to finish, if we can
            if (b.hasDestination()) {
                val start = b.fromAddressLatLng
                val via1 = b.via1AddressLatLng
                val via2 = b.via2AddressLatLng
                val finish = b.toAddressLatLng

                // Don't request routes with no origin or destination
                if (start != null && finish != null) {
                    // Cancel any existing tasks
                    if (BookingCache.routeSnapTask != null) {
                        BookingCache.routeSnapTask!!.cancel(true)
                    }
                    if (BookingCache.confirmedRouteTask != null) {
                        BookingCache.confirmedRouteTask!!.cancel(true)
                    }

                    // Start new task and store it in the cache
                    BookingCache.confirmedRouteTask =
                        CheckRouteCache.perform(
                            start,
                            via1,
                            via2,
                            finish,
                            GetGoogleRoute.RouteType.CONFIRMED
                        )
                }
            }

            binding!!.cancelIcon.text =
                RalvirexIcons.Icon.aci_cancel.formattedName
            // Click listeners all point to onClick, which tells the buttons apart by comparing the
            // view.
            binding!!.callTaxiIcon.text = RalvirexIcons.Icon.aci_phone.formattedName
            binding!!.newBookingIcon.text = RalvirexIcons.Icon.aci_plus.formattedName
            binding!!.newBookingBtn.setCardBackgroundColor(SettingsController.getHighlightColor())
            // ORing the underline flag in keeps the other paint flags, and repeating it on a
            // redraw changes nothing.
            binding!!.calendarLink.paintFlags =
                binding!!.calendarLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding!!.calendarLink.setOnClickListener(this)
            binding!!.cancel.setOnClickListener(this)
            binding!!.newBookingBtn.setOnClickListener(this)
            binding!!.callTaxiBtn.setOnClickListener(this)
            binding!!.readyButton.setOnClickListener(this)

            // Pickup time and vehicle
            val c = b.pickupDate
            val vehicle: TranslatedSettings.VehicleSpecifications = SettingsController.getVehicleSpecifications(b)

            // Vehicle data
            binding!!.carDetail.icon.text =
                RalvirexIcons.Icon.aci_vehicle.formattedName
            binding!!.carDetail.text.text = vehicle.name
            binding!!.timeDetail.icon.text =
                RalvirexIcons.Icon.aci_time.formattedName
            // The same pickup value c is also used for the date row further down.
            binding!!.timeDetail.text.text = formatTime(c)

            // Payment data
            if (!b.hasPaymentAccount() || b.paymentMethod != null && b.paymentMethod.paymentType != null && !b.paymentMethod.paymentType
                    .isAccount
            ) {
                // Find method
                val method =
                    b.paymentMethod
                // The first payment method whose id equals the booking's method id is matched by a
                // linear scan. There is no match when the list has not arrived yet or the method
                // is null.
                var matched: GetPaymentMethodsContent? = null
                if (paymentMethods != null && method != null) {
                    for (content in paymentMethods!!) {
                        if (content.paymentMethodId == method.id) {
                            matched = content
                            break
                        }
                    }
                }

                // Draw cash row when the method isn't found
                if (matched == null) {
                    binding!!.paymentDetail.icon.text =
                        RalvirexIcons.Icon.aci_cash.formattedName
                    binding!!.paymentDetail.text.setText(R.string.booking_screen_cash)
                } else {
                    // Draw data rows
                    binding!!.paymentDetail.icon.text =
                        Utility.getPaymentIcon(matched)

                    // Describe the payment method
                    binding!!.paymentDetail.text.text =
                        when (matched.paymentType.ordinal) {
                            3, 4, 5, 6 -> matched
                                .description
                            2 -> {
                                val creditCardData =
                                    matched.creditCardData
                                if (creditCardData != null) {
                                    getString(
                                        R.string.booking_card,
                                        Utility.digitsOnly(
                                            creditCardData.creditCardLastFour
                                        )
                                    )
                                } else {
                                    getString(R.string.booking_screen_card)
                                }
                            }
                            else -> getString(R.string.booking_screen_cash)
                        }
                }
            } else {
                // Draw row to display account details instead
                binding!!.paymentDetail.icon.text =
                    RalvirexIcons.Icon.aci_work.formattedName
                binding!!.paymentDetail.text.text = b.paymentAccount
            }

            // Use styling to show discounted price, if there is one
            if (b.promoDiscount > 0) {
                binding!!.promoDetail.root.visibility = View.VISIBLE
                binding!!.promoDetail.icon.text =
                    RalvirexIcons.Icon.aci_promo.formattedName
                binding!!.promoDetail.text.text =
                    b.formattedPriceWithoutPromoDiscount
                binding!!.promoDetail.text.paintFlags =
                    binding!!.promoDetail.text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else if (b.hasLoyalty()) {
                binding!!.promoDetail.root.visibility = View.VISIBLE
                binding!!.promoDetail.icon.text =
                    RalvirexIcons.Icon.aci_gift.formattedName
                binding!!.promoDetail.icon.setTextColor(SettingsController.getLoyaltyColor())
                binding!!.promoDetail.text.text =
                    b.formattedPriceWithoutLoyaltyDiscount
                binding!!.promoDetail.text.paintFlags =
                    binding!!.promoDetail.text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // The gradient corner radius is the card radius plus the outer-radius dimension,
                // so the glow extends past the card's rounded corners.
                binding!!.bookingConfirmationGradientBackground.background =
                    ImageController.createRoundedGradient(
                        (binding!!.bookingConfirmationCard.radius
                                + resources.getDimensionPixelSize(R.dimen.rewards_card_gradient_outer_radius)).toFloat()
                    )
                binding!!.bookingConfirmationGradientBackground.visibility = View.VISIBLE
            }

            // Set up addresses
            binding!!.pickupBox.title.setText(R.string.pickup_title)
            binding!!.pickupBox.txtAddress.setText(
                b.fromAddress.addressLines)
            binding!!.pickupBox.txtAddress.background = null
            binding!!.pickupBox.txtAddress.visibility = View.VISIBLE
            binding!!.pickupBox.editAddress.visibility = View.GONE
            binding!!.pickupBox.moveIcon.visibility = View.GONE
            binding!!.pickupBox.moveDiv.visibility = View.GONE
            binding!!.pickupBox.removeViaIcon.visibility = View.GONE
            binding!!.pickupBox.addViaIcon.visibility = View.GONE
            binding!!.pickupBox.selected.visibility = View.GONE
            binding!!.via1Box.title.setText(R.string.via_title)
            binding!!.via1Box.txtAddress.visibility = View.VISIBLE
            binding!!.via1Box.txtAddress.background = null
            binding!!.via1Box.editAddress.visibility = View.GONE
            binding!!.via1Box.moveIcon.visibility = View.GONE
            binding!!.via1Box.moveDiv.visibility = View.GONE
            binding!!.via1Box.removeViaIcon.visibility = View.GONE
            binding!!.via1Box.addViaIcon.visibility = View.GONE
            binding!!.via1Box.selected.visibility = View.GONE
            if (b.hasVia1()) {
                binding!!.via1Box.txtAddress.setText(
                    b.via1Address.addressLines)
            } else {
                // An absent via stop hides its whole row, not just the text.
                binding!!.via1Box.root.visibility = View.GONE
            }
            binding!!.via2Box.title.setText(R.string.via_title)
            binding!!.via2Box.txtAddress.visibility = View.VISIBLE
            binding!!.via2Box.txtAddress.background = null
            binding!!.via2Box.editAddress.visibility = View.GONE
            binding!!.via2Box.moveIcon.visibility = View.GONE
            binding!!.via2Box.moveDiv.visibility = View.GONE
            binding!!.via2Box.removeViaIcon.visibility = View.GONE
            binding!!.via2Box.addViaIcon.visibility = View.GONE
            binding!!.via2Box.selected.visibility = View.GONE
            if (b.hasVia2()) {
                binding!!.via2Box.txtAddress.setText(
                    b.via2Address.addressLines)
            } else {
                binding!!.via2Box.root.visibility = View.GONE
            }
            binding!!.destinationBox.title.setText(R.string.dropoff_title)
            binding!!.destinationBox.txtAddress.visibility = View.VISIBLE
            binding!!.destinationBox.txtAddress.background = null
            binding!!.destinationBox.editAddress.visibility = View.GONE
            binding!!.destinationBox.moveIcon.visibility = View.GONE
            binding!!.destinationBox.moveDiv.visibility = View.GONE
            binding!!.destinationBox.removeViaIcon.visibility = View.GONE
            binding!!.destinationBox.addViaIcon.visibility = View.GONE
            binding!!.destinationBox.selected.visibility = View.GONE
            // With no destination, the row stays visible with the as-directed text instead of
            // being hidden.
            if (b.hasDestination()) {
                binding!!.destinationBox.txtAddress.setText(
                    b.toAddress.addressLines)
            } else {
                binding!!.destinationBox.txtAddress.setText(R.string.booking_list_screen_as_directed)
            }
            // The reference value is still filled in below, but the reference views stay hidden
            // while authorisation is pending.
            if (b.isPendingAuthorisation) {
                binding!!.bookingRef.visibility = View.GONE
                binding!!.bookingRefValue.visibility = View.GONE
            }
            // The short reference is trimmed before it is put into the format string.
            binding!!.bookingRefValue.text =
                getString(
                    R.string.ref_value,
                    b.authorizationReferenceShort.trim())

            // Show the vendor unless the booking belongs to vendor 71445
            if ("71445" != b.vendorId) {
                binding!!.txtVendor.text = b.vendorName
                binding!!.layoutVendor.visibility = View.VISIBLE
            } else {
                binding!!.layoutVendor.visibility = View.GONE
            }

            // Draw notes
            if (!b.pickupMessage.isNullOrEmpty()) {
                // Show the label, if there is one
                if (!b.pickupMessageLabel.isNullOrEmpty()) {
                    binding!!.instructionsLabel.visibility = View.VISIBLE
                    binding!!.instructionsLabel.text = b.pickupMessageLabel
                }
                binding!!.instructionsCard.setCardBackgroundColor(SettingsController.getCardColor())
                binding!!.instructionsCard.visibility = View.VISIBLE
                binding!!.instructionsDescription.text = b.pickupMessage

                // Flight bookings get a ready button
                if (b.isFlight) {
                    binding!!.readyButton.visibility = View.VISIBLE
                }
            }

            // Hide dotted line under last item
            binding!!.destinationBox.dottedLine.visibility = View.GONE
            binding!!.destinationBox.div.visibility = View.GONE
            // ASAP bookings hide the calendar link and the time and date rows. The date text set
            // below is therefore written but not shown.
            if (isAsap) {
                binding!!.txtConfirmTitleText.text =
                    getString(R.string.confirm_asap_screen_title)
                binding!!.confirmAsapDescription.visibility = View.VISIBLE
                binding!!.asapDetail.visibility = View.VISIBLE
                binding!!.calendarLink.visibility = View.GONE
                binding!!.timeDetail.root.visibility = View.GONE
                binding!!.dateDetail.root.visibility = View.GONE
            }

            // Pickup date
            binding!!.dateDetail.icon.text =
                RalvirexIcons.Icon.aci_calendar.formattedName
            binding!!.dateDetail.text.text = formatDate(c)
            binding!!.costDetail.icon.text =
                RalvirexIcons.Icon.aci_tag.formattedName
            binding!!.costDetail.text.text = b.formattedPrice
            // Price visibility depends on the payment method type, and null is passed when the
            // booking has no payment method.
            binding!!.costDetail.root.visibility =
                if (SettingsController.isPriceVisible(if (b.paymentMethod != null) b.paymentMethod.paymentMethodType else null)
                ) View.VISIBLE else View.GONE
        }
    }

    /**
     * Nothing happens when the booking is no longer cached. Otherwise the clicked view is matched
     * by identity against the bound buttons.
     */
    override fun onClick(v: View?) {
        // Get booking from cache
        val booking = booking
        if (booking != null) {
            if (v == binding!!.cancel) {
                // Confirm user wants to cancel
                PresentationController
                    .showCancelBookingDialog(booking)
            } else if (v == binding!!.callTaxiBtn) {

                // Check they want to call
                PresentationController
                    .showCallBookingDialog(booking)
            } else if (v == binding!!.newBookingBtn) {

                // Do they really want to start a new booking?
                DialogConfig(
                    R.string.are_you_sure_dialog_title,
                    R.string.are_you_sure_dialog_message,
                    style = CustomMessageDialogFragment.DialogStyle.TWO_ICON,
                    purpose = CustomMessageDialogFragment.DialogPurpose.CONFIRM,
                    callback = { PresentationController.startNewBooking() },
                    onCancel = null
                )
            } else if (v == binding!!.readyButton) {
                // Releases the booking in BookingCache without asking for confirmation first.
                BookingCache.releaseBooking(bookingId)
            } else if (v == binding!!.calendarLink) {
                // Add an event to the calendar, if we can
                try {
                    // The start time is the booking's UTC pickup in milliseconds, and the event
                    // location is the full pickup address.
                    val intent = Intent(Intent.ACTION_INSERT)
                        .setData(Events.CONTENT_URI)
                        .putExtra(
                            CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                            booking.getUTCPickupDate().timeInMillis
                        )
                        .putExtra(
                            Events.TITLE,
                            getString(
                                R.string.calendar_title,
                                getString(R.string.premium_app_name)
                            )
                        )
                        .putExtra(
                            Events.DESCRIPTION,
                            getString(
                                R.string.calendar_description,
                                booking.fromAddress.addressFirstLine,
                                booking.toAddress.addressFirstLine
                            )
                        )
                        .putExtra(
                            Events.EVENT_LOCATION,
                            booking.fromAddress.addressLines
                        )
                    // When the route estimate is known, the end time is the start plus that many
                    // minutes. For example, 30 minutes adds 1800000 ms to the start time.
                    if (estimatedDurationMinutes != null) {
                        intent
                            .putExtra(
                                CalendarContract.EXTRA_EVENT_END_TIME,
                                booking.getUTCPickupDate().timeInMillis + TimeUnit.MINUTES.toMillis(
                                    estimatedDurationMinutes!!
                                )
                            )
                    }
                    // Throws ActivityNotFoundException when no app handles ACTION_INSERT on
                    // calendar events; the catch below records this and shows an error alert.
                    startActivity(intent)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    AlertMessage(
                        R.string.add_to_cal_err,
                        R.string.add_to_call_err_msg,
                        R.color.red,
                        5000
                    )
                }
            }
        }
    }

    @Subscribe
    fun checkBookingStatus(event_booking_updated: BookingHolder?) {
        val booking = booking
        if (booking != null) {
            // Has the booking ended
            if (!BookingCache.isOngoing(booking)) {
                showSuccessOrPop(booking)
            } else {
                populateViews()
            }
        }
    }

    /**
     * A booking that is not finished, or not active, is handed to
     * PresentationController.showBooking with the pop tag. A finished, active booking plays the
     * success animation instead.
     */
    fun showSuccessOrPop(booking: BookingContent) {
        // Confirm booking was completed
        if (!BookingCache.isFinished(booking) || !booking.isActive) {
            PresentationController
                .showBooking(
                    booking,
                    parameters.getString("POP_TO_TAG")!!
                )
        } else if (!animationStarted) {
            animationStarted = true
            try {
                // Disable exit transitions
                exitTransition = null
                returnTransition = null

                // Show image
                val fadeIn = ObjectAnimator.ofFloat(
                    binding!!.successAnimation, View.ALPHA, 0f, 1f
                )
                // The image fades in over 250 ms. Its visibility and the action-bar navigation
                // change only when the fade actually starts.
                fadeIn.duration = 250
                fadeIn.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        binding!!.successAnimation.visibility =
                            View.VISIBLE
                        EVENT_SET_ACTION_BAR_TITLE(
                            navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE
                        )
                    }
                })
                fadeIn.start()
                // If the image drawable is not a GifDrawable, the cast throws and the catch falls
                // back to showBooking.
                val drawable = binding!!.successAnimation.drawable
                        as GifDrawable

                // Callback runs when the animation completes
                drawable.addAnimationListener(
                    PopDelayCallback(
                        this,
                        drawable,
                        booking
                    )
                )
                drawable.start()
            } catch (e: Exception) {
                PresentationController
                    .showBooking(
                        booking,
                        parameters.getString("POP_TO_TAG")!!
                    )
            }
        }
    }

    @Subscribe
    fun handleReleaseBookingResponse(signal: NavigateSignal?) {
        DialogConfig(
            R.string.booking_details_released,
            R.string.booking_details_released_message,
            style = CustomMessageDialogFragment.DialogStyle.ONE_ICON,
            purpose = CustomMessageDialogFragment.DialogPurpose.CONFIRM
        )
    }

    @Subscribe
    fun handleBookingCancellation(event_start_cancellation: StartSignal?) {
        // Any StartSignal leaves this screen by the same route as the back button.
        onBackPressed()
    }

    public override fun onBackPressed() {
        // Only a visible fragment pops the back stack, so a hidden instance does not navigate. The
        // pop goes back to the tag given in show.
        if (isVisible) {
            PresentationController.popBackStackTo(
                parameters.getString("POP_TO_TAG")!!
            )
        }
    }

    @Subscribe
    fun handleUserEventMessage(event_app_event: AppEventHolder?) {
        // Notify booking has changed if it changed
        val booking = booking
        if (booking != null) {
            if (!BookingCache.isOngoing(booking)) {
                showSuccessOrPop(booking)
            } else {
                populateViews()
            }
        }
    }

    @Subscribe
    fun handlePaymentMethodsUpdated(event_payment_methods_updated: PaymentMethodsState) {
        // Refresh cache value
        paymentMethods = event_payment_methods_updated.content
        populateViews()
    }

    @Subscribe
    fun handleEventInset(unused: InsetEvent?) {
        if (binding != null) {
            if (PresentationController.hasDrawerState()) {
                val insets = PresentationController.drawerState
                binding!!.confirmPickupScreen.setPadding(
                    0,
                    insets!!.systemWindowInsetTop,
                    0,
                    0
                )
            }
        }
    }

    @Subscribe
    fun handleGoogleRouteResponse(
        google_route_response: RouteHolder
    ) {
        val routeType = google_route_response.route.routeType
        if (routeType.isConfirmed) {
            // Show a duration in the calendar entry
            estimatedDurationMinutes =
                (google_route_response.route.durationInSeconds / 60).toLong()
        }
    }

    companion object {
        /**
         * Builds the argument bundle with the same keys as the public constants below and shows
         * the fragment under the tag "BookingConfirmationFragment". isShowingBooking looks it up
         * by that same tag.
         */
        @JvmStatic
        fun show(
            booking_id: Int,
            show_new: Boolean,
            asap_booking: Boolean,
            popToTag: String
        ) {
            val bf = BookingConfirmationFragment()
            val b = Bundle()
            b.putInt(
                "BOOKING_ID",
                booking_id
            )
            b.putBoolean(
                "SHOW_NEW",
                show_new
            )
            b.putBoolean(
                "ASAP_BOOKING",
                asap_booking
            )
            b.putString(
                "POP_TO_TAG",
                popToTag
            )
            PresentationController
                .showFragment(bf, "BookingConfirmationFragment", b)
        }

        @JvmStatic
        fun isShowingBooking(booking_id: Int): Boolean {
            val fragment = PresentationController.findFragment(
                "BookingConfirmationFragment"
            ) as BookingConfirmationFragment?
            return fragment != null && fragment.bookingId == booking_id
        }

        /**
         * Key for the booking id stored in each poll message's data.
         */
        private const val TRACKING_BOOKING_ID = "TRACKING_BOOKING_ID"

        /**
         * The message code used both to post the poll and to remove it, which keeps the handler at
         * one pending poll.
         */
        private const val DEBOUNCED_CALL_BOOKING_DETAIL_REQUEST = 28

        /**
         * Two minutes in milliseconds: 2 × 60 × 1000 = 120000.
         */
        private const val CALL_BOOKING_DETAIL_DELAY = 2 * 60 * 1000

        /**
         * Used both as the start delay and as the duration of each enter slide.
         */
        private const val FORWARD_TRANSITION_DURATION = 350

        private const val BACKWARD_TRANSITION_DURATION = 350
        /**
         * These string values match the literal keys used with parameters and in show.
         */
        const val BOOKING_ID = "BOOKING_ID"
        const val SHOW_NEW = "SHOW_NEW"
        const val ASAP_BOOKING = "ASAP_BOOKING"
        const val POP_TO_TAG = "POP_TO_TAG"
    }
}
