/*
 * Runs the booking confirmation screen that is shown once a route is set. It places pickup and
 * destination labels and a route arch over the map, shows a pager of vehicle types with quotes and
 * arrival times, and shows the payment method and a place-booking button. openBookingScreen
 * prepares bookingController before showing the fragment. Event-bus subscribers, mainly
 * handleBookingUpdate, repaint the screen from bookingController's state, while onGlobalLayout and
 * handleScreenPosition place the labels using offsets that updateMarkerOffsets computes. The
 * confirm button runs placeBooking, which may ask for a card code or password and then hands over
 * to continueBooking. A Handler poll rechecks the payment state while the screen is visible.
 */
package com.ralvirex.premiumapp3.ui.fragments

import extensions.time.formatDateWithYear
import extensions.time.formatDay
import extensions.time.formatTime
import shared.geo.GeoUtils
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager.widget.ViewPager
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.VehicleController
import com.ralvirex.premiumapp3.services.data.VehicleMarkerList
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RideOnUsDialogFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.gms.maps.model.LatLngBounds
import app.ui.screens.BaseBindingFragment
import app.ui.screens.ConfirmPickupFragment
import app.ui.screens.DriverNoteFragment
import app.ui.screens.PaymentRequiredClickListener
import app.ui.screens.PickupDateFragment
import app.ui.screens.PlaceBookingFragment
import app.ui.screens.PromoChoiceFragment
import app.ui.screens.PromotionFragment
import app.ui.screens.SelectFlightPickupFragment
import app.ui.screens.SelectPaymentFragment
import app.ui.screens.TravelProgramQuestionsFragment
import app.ui.screens.UpdateAddressFragment
import app.ui.screens.VehicleDetailsFragment
import app.ui.screens.AddressUpdateHelper
import app.rewards.CarTypePagerAdapter
import app.core.AnimationListenerAdapter
import app.ui.binding.BookingDetailsBinding
import app.model.AlertMessage
import app.model.BookingScreenClosed
import app.model.BooleanFlag
import app.model.ClosedSignal
import app.model.DialogConfig
import app.model.HundredSignal
import app.model.InsetEvent
import app.model.IntBounds
import app.model.LoyaltyTransactionPayload
import app.model.MapBoundsUpdate
import app.model.MapPoints
import app.model.MapStateHolder
import app.model.PaymentMethodsState
import app.model.PlaceBookingStarted
import app.model.SaveSignal
import app.model.ThreeFlags
import app.model.VehicleImageLoaded
import app.background.AppPreferences2
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts as its own global layout listener, pager page listener and click listener. onViewCreated
 * registers it for each of them, and onDestroyView removes only the layout listener.
 */
class BookingFragment : BaseBindingFragment<BookingDetailsBinding>(), ViewTreeObserver.OnGlobalLayoutListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * These pixel sizes are computed once, when the companion is initialised, and are used only by
     * positionMarker to keep labels near the screen edges.
     */
    companion object {
        /**
         * A label's x offset whose magnitude is above this many pixels is treated as overlapping
         * its marker. This is also the shift positionMarker adds when a label has moved far past
         * an edge.
         */
        val markerSpacing = Utility.dpToPx(58)
        /**
         * Gap kept between a label's right edge and the right edge of the root view.
         */
        val edgeMargin = Utility.dpToPx(8)
        /**
         * Smallest translationX an overlapping label is clamped to when it would start near or
         * just past the left edge.
         */
        val markerEdgeOffset = Utility.dpToPx(66)

        @JvmStatic
        fun openBookingScreen() {
            // The controller is prepared before the fragment is created, so onViewCreated already
            // reads the prepared vehicle id, pickup date and quote state.
            BookingController.getInstance().prepareBooking()
            PresentationController.showFragment(BookingFragment(), "BookingFragment")
        }
    }

    /**
     * Created once in onViewCreated and kept when the view is recreated, so its bindings,
     * quoteLoaded and destinationLoaded maps outlive the view. Most methods reach it with !!, so
     * they rely on onViewCreated having run first.
     */
    private var carSliderAdapter: CarTypePagerAdapter? = null

    /**
     * Pixel offset from the projected pickup point to the pickup label's top-left corner. It stays
     * null until updateMarkerOffsets first runs, and positionMarker reads it whenever a pickup
     * position arrives.
     */
    private var pickupMarkerOffset: Point? = null
    private var destinationMarkerOffset: Point? = null
    /**
     * Lets onGlobalLayout cap the label width and fit the map only once per view. onDestroyView
     * sets it back to true so that a recreated view repeats both steps.
     */
    private var firstLayout = true

    /**
     * Does nothing unless the view exists, the fragment is visible and the payment-required banner
     * is showing. It is called by pollRunnable and when handleBookingUpdate first shows the
     * banner.
     */
    fun wobblePaymentRequired() {

        // The visibility check keeps the animation from being loaded or started on a detached or
        // hidden screen.
        if (binding != null && isVisible) {

            val paymentMethodRequired = binding!!.paymentMethodRequired

            if (paymentMethodRequired.visibility == View.VISIBLE) {

                val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.wobble)

                binding!!.paymentIcon.startAnimation(anim)
            }
        }
    }

    /**
     * Builds bounds from whichever of the pickup, the two vias and the destination are set.
     * LatLngBounds.Builder.build throws when no point was included, so callers need at least one
     * stop; onGlobalLayout calls this only once the route is complete. The bounds and a padding of
     * 96 dp are then packed into a MapBoundsUpdate.
     */
    fun fitMapToBounds() {

        val builder = LatLngBounds.builder()
        if (bookingController.hasPickup())
            builder.include(bookingController.getPickupLatLng())
        if (bookingController.hasViaAddress1())
            builder.include(bookingController.getViaLatLng1())
        if (bookingController.hasViaAddress2())
            builder.include(bookingController.getViaLatLng2())
        if (bookingController.hasDestination())
            builder.include(bookingController.getDestinationLatLng())

        var bounds = builder.build()
        // A span under 100, as reported by GeoUtils, is widened by 100 before use. For example, a
        // route whose only included point is the pickup has zero span and is widened here.
        if (GeoUtils.span(bounds) < 100)
            bounds = GeoUtils.expand(bounds, 100)

        // The my-location button is hidden while the route is framed. handleMapMoving shows it
        // again after the user moves the map.
        binding!!.myLocation.hide()
        val northeast = bounds.northeast
        val southwest = bounds.southwest
        val padding = Utility.dpToPx(96).toInt()
        MapBoundsUpdate(northeast, southwest, padding)
    }

    /**
     * Used only to post and cancel pollRunnable, so removeCallbacks in schedulePoll and onPause
     * can cancel exactly the pending poll.
     */
    private val handler = Handler()

    /**
     * When payment methods are loaded but none is usable, the runnable wobbles the banner and runs
     * again in 10 seconds. Once a usable method exists it stops without rescheduling. When the
     * list is not loaded it asks ProfileController to refresh and does not reschedule itself; a
     * later PaymentMethodsState event restarts it through handlePaymentMethodsUpdated.
     */
    private val pollRunnable = Runnable {
        val paymentMethods = AppPreferences2.paymentMethods
        if (paymentMethods != null) {
            if (bookingController.hasNoUsablePayment()) {
                wobblePaymentRequired()

                schedulePoll(10000)
            }
        } else {
            ProfileController.refreshPaymentMethods()
        }
    }

    /**
     * Removing the pending run first keeps at most one poll queued, whichever caller schedules.
     * Nothing is posted while the view is gone or the fragment is hidden, so the chain ends when
     * the screen is left, and onPause also cancels it.
     */
    private fun schedulePoll(delay: Long) {
        handler.removeCallbacks(pollRunnable)
        if (binding != null && isVisible) {
            handler.postDelayed(pollRunnable, delay)
        }
    }

    /**
     * Called with an empty code from the confirm button. The CV2 or password dialog then calls it
     * again with the typed text, and that second call skips the prompt because the code is no
     * longer empty. The stored securityCode is cleared first, so a code from an earlier attempt is
     * not kept when this call stops at a dialog.
     */
    private fun placeBooking(securityCode: String) {
        val buttonDialogStyle = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
        val securityType = SettingsController.getCreditCardSecurityType()
        bookingController.securityCode = ""
        // An ASAP booking marked out of area stops here unless the controller allows the national
        // zone. A prebooked out-of-area booking carries on to the payment checks.
        if (bookingController.isOutOfArea && bookingController.isAsap && !bookingController.allowsNationalZone()) {
            DialogConfig(R.string.nocarsavailable_screen_no_cars, R.string.nocarsavailable_national_zone,
                    R.string.booking_screen_dialogue_box_close, 0, buttonDialogStyle, CustomMessageDialogFragment.DialogPurpose.INFORMATION)
            return
        }

        // A missing payment method or one of type INVALID falls through to the invalid-payment
        // dialog configuration at the end of the method.
        if (bookingController.paymentMethod != null && bookingController.paymentMethod.paymentType != PaymentMethod.PaymentType.INVALID) {
            // A prompt is needed only for a card payment, when the settings ask for some security
            // check, and when no code has been entered yet.
            if (bookingController.paymentMethod.isCardPaymentType && securityType != Utility.CreditCardSecurityType.None && securityCode.isEmpty()) {
                val isCv2 = securityType == Utility.CreditCardSecurityType.CV2
                val title = if (isCv2) R.string.booking_screen_enter_cv2_title else R.string.booking_screen_enter_password_title
                val cv2Length = bookingController.paymentMethod.getCV2Length()
                // For CV2 the minimum and maximum input lengths are both the card's CV2 length.
                // For a password both are 0, which the input callback treats as no length limit.
                val maxLength = if (isCv2) cv2Length else 0
                val minLength = if (isCv2) cv2Length else 0
                val hint = if (isCv2) R.string.booking_screen_enter_cv2_hint else R.string.booking_screen_enter_password_hint
                val inputFlags = (3 or 4).toByte()
                val message = if (isCv2) {
                    // A CV2 length of 4 selects the message variant named amex; any other length
                    // uses the general CV2 message.
                    if (cv2Length == 4) R.string.dialog_cv2_message_amex else R.string.dialog_cv2_message
                } else {
                    R.string.dialog_password_message
                }

                DialogConfig(title, message, R.string.booking_screen_dialogue_ok, R.string.booking_screen_dialogue_cancel,
                        CustomMessageDialogFragment.DialogStyle.TWO_BUTTON, CustomMessageDialogFragment.DialogPurpose.QUESTION,
                        inputFlags, maxLength, minLength, hint,
                        { inputText: String ->
                            if ((maxLength == 0 || inputText.length == maxLength) && inputText.isNotEmpty()) {
                                // Reached only for non-empty input that, for CV2, has exactly the
                                // card's CV2 length. For example, with a length of 3 the input
                                // "12" does nothing and the dialog callback simply returns.
                                if (securityType == Utility.CreditCardSecurityType.PASSWORD) {
                                    // The password is checked by comparing its hash with the
                                    // stored auto-login hash, so a wrong password shows a toast
                                    // and never reaches the booking.
                                    if (AppPreferences2.autoLoginPassword == Utility.hashPassword(inputText)) {
                                        placeBooking(inputText)
                                    } else {
                                        Toast.makeText(context, R.string.invalid_password, Toast.LENGTH_LONG).show()
                                    }
                                } else {
                                    // Any security type other than PASSWORD, such as CV2, is
                                    // passed on unchecked; the server side of the booking is left
                                    // to judge it.
                                    placeBooking(inputText)
                                }
                            }
                        },
                        { bookingController.needsRequote = false })
                // The second lambda clears needsRequote, which handleBookingUpdate uses to decide
                // whether to show balance-reduced prices. Returning here leaves the booking
                // waiting on the dialog.
                return
            }

            // Stores the entered code on the controller for the booking request, then goes through
            // the pickup and travel-program checks.
            bookingController.securityCode = securityCode
            continueBooking()
            return
        }

        DialogConfig(R.string.booking_details_screen_title, R.string.booking_screen_invalid_payment,
                R.string.booking_screen_dialogue_box_close, 0, buttonDialogStyle)
    }

    /**
     * Chooses the next screen in a fixed order: meeting points first, then pickup confirmation for
     * GPS pickups, then travel-program choice, and finally placing the booking.
     * handlePickupAddressSelected calls it again, so the whole chain is re-run after an earlier
     * screen finishes.
     */
    private fun continueBooking() {
        if (bookingController.pickup.hasMeetingPoints()) {
            PresentationController.showFragment(MeetingPointFragment(), "MeetingPointFragment")
        } else {
            var needsPickupConfirmation = false
            if (bookingController.hasPickup()) {
                val pickup = bookingController.pickup
                if (pickup.isGPS) {
                    val pickupLatLng = bookingController.getPickupLatLng()
                    val apiLoc = GeoUtils.toLocation(pickupLatLng)
                    val gpsLoc = LocationController.currentLocation
                    // Confirmation is needed when there is no GPS fix, when the fix accuracy is
                    // worse than 100 m, or when the pickup lies more than 100 m from the fix
                    // (Location accuracy and distanceTo are in metres). It is also needed when
                    // settings force it. For example, a fix accurate to 40 m but 150 m from the
                    // pickup needs confirmation. Because all of this sits inside the isGPS check,
                    // typed pickups never get the forced confirmation.
                    needsPickupConfirmation = gpsLoc == null || gpsLoc.accuracy > 100 || apiLoc.distanceTo(gpsLoc) > 100 ||
                            SettingsController.translatedSettings.forceConfirmPickupAddress
                }
            }

            if (needsPickupConfirmation) {
                PresentationController.showFragment(ConfirmPickupFragment(), "ConfirmPickupFragment")
            } else {
                // This applies only to a travel account with no program picked yet. With more than
                // one program the picker opens. With exactly one program that has validation
                // questions or a balance, the questions screen opens with that program under
                // "TRAVEL_PROGRAM". A single program with neither is selected silently, and
                // booking goes on.
                if (bookingController.isTravelAccount2() && bookingController.selectedTravelProgram == null) {
                    if (bookingController.getTravelProgramsForAccount().size > 1) {
                        PresentationController.showFragment(TravelProgramFragment(), "TravelProgramFragment")
                        return
                    } else if (bookingController.getTravelProgramsForAccount().size == 1 &&
                            (bookingController.getTravelProgramsForAccount()[0].hasValidationQuestions() || bookingController.getTravelProgramsForAccount()[0].hasBalance())) {
                        val travelProgram = bookingController.getTravelProgramsForAccount()[0]
                        val args = Bundle()
                        args.putSerializable("TRAVEL_PROGRAM", travelProgram)
                        PresentationController.showFragment(TravelProgramQuestionsFragment(), "TravelProgramQuestionsFragment", args)
                        return
                    } else {
                        bookingController.selectedTravelProgram = bookingController.getTravelProgramsForAccount()[0]
                    }
                }

                // The pickup is passed to placeBookingController before the place-booking screen
                // is shown.
                placeBookingController.bookPickupForLater()
                PlaceBookingStarted()
                PresentationController.showFragment(PlaceBookingFragment(), "PlaceBookingFragment")
            }
        }
    }

    /**
     * On enter and re-enter, the footer and top frame slide up from the bottom with a decelerating
     * curve while the arch and both labels fade, all over 350 ms. Exit and return use the same
     * targets with an accelerating curve. The vehicle-details callback in onViewCreated overwrites
     * these with a whole-screen fade, and they come back when onViewCreated calls this again for a
     * recreated view.
     */
    override fun setupTransitions() {
        run { // Enter
            val slideTransition = Slide(Gravity.BOTTOM)
            slideTransition.addTarget(R.id.bookingScreenFooter)
            slideTransition.addTarget(R.id.bookingScreenTopFrame)
            slideTransition.setDuration(350)
            slideTransition.setInterpolator(DecelerateInterpolator())

            val fadeTransition = Fade()
            fadeTransition.addTarget(R.id.arch)
            fadeTransition.addTarget(R.id.pickupMarkerAddress)
            fadeTransition.addTarget(R.id.destinationMarkerAddress)
            fadeTransition.setDuration(350)
            fadeTransition.setInterpolator(DecelerateInterpolator())

            val transitionSet = TransitionSet()
            transitionSet.addTransition(slideTransition)
            transitionSet.addTransition(fadeTransition)

            enterTransition = transitionSet
            reenterTransition = transitionSet
        }

        run { // Exit
            val slideTransition = Slide(Gravity.BOTTOM)
            slideTransition.addTarget(R.id.bookingScreenFooter)
            slideTransition.addTarget(R.id.bookingScreenTopFrame)
            slideTransition.setDuration(350)
            slideTransition.setInterpolator(AccelerateInterpolator())

            val fadeTransition = Fade()
            fadeTransition.addTarget(R.id.arch)
            fadeTransition.addTarget(R.id.pickupMarkerAddress)
            fadeTransition.addTarget(R.id.destinationMarkerAddress)
            fadeTransition.setDuration(350)
            fadeTransition.setInterpolator(AccelerateInterpolator())

            val transitionSet = TransitionSet()
            transitionSet.addTransition(slideTransition)
            transitionSet.addTransition(fadeTransition)

            exitTransition = transitionSet
            returnTransition = transitionSet
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Payment methods are refreshed only on a fresh creation, not when the fragment is
        // restored from saved state.
        if (savedInstanceState == null) {
            ProfileController.refreshPaymentMethods()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is created here and read by every later callback through binding!!.
        binding = BookingDetailsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Reset here so the next view created for this same fragment instance lays out and frames
        // the map again.
        firstLayout = true

        // Removes the layout listener added in onViewCreated, so a destroyed view's layout passes
        // no longer call back into this fragment.
        binding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(this)

        super.onDestroyView()
    }

    /**
     * Runs on every layout pass, but only acts once the route is complete and the fragment is
     * visible. The top frame gets bottom padding equal to the bottom sheet's height. The bounds
     * get the status-bar inset at the top and the sheet height minus 15 dp at the bottom; for
     * example, a 600 px sheet at density 3 gives 600 − 45 = 555. Marker offsets are recomputed
     * because label sizes may have changed.
     */
    override fun onGlobalLayout() {
        if (binding != null && bookingController.isRouteComplete && isVisible) {
            val bottomMargin = (binding!!.bottomSheetBackground.height - Utility.dpToPx(15)).toInt()
            binding!!.bookingScreenTopFrame.setPadding(0, 0, 0, binding!!.bottomSheetBackground.height)

            // The drawer state is read with !!, so this path relies on PresentationController
            // having one by the time the route is complete.
            val statusBarHeight = PresentationController.drawerState!!.systemWindowInsetTop
            IntBounds(0, statusBarHeight, 0, bottomMargin)
            updateMarkerOffsets()

            if (firstLayout) {
                firstLayout = false

                // The pickup label's maximum width is half the root width, capped at 200 dp. At
                // density 3 the cap is 600 px, so a 1080 px root gives 540 and a 1440 px root
                // gives 600.
                val bounds = binding!!.root.width / 2.0f
                val maxBounds = Utility.dpToPx(200)
                binding!!.pickupMarkerAddress.address.maxWidth = (if (bounds > maxBounds) maxBounds else bounds).toInt()

                // The map is fitted on the first complete layout, when the views have real sizes.
                fitMapToBounds()
            }
        }
    }

    /**
     * beginDelayedTransition must come before the visibility change, so the change is recorded and
     * played as a slide from the bottom over the given duration.
     */
    private fun animatePaymentRequired(duration: Long, visibility: Int) {
        val transition = Slide(Gravity.BOTTOM)
        transition.setDuration(duration)
        transition.addTarget(binding!!.paymentMethodRequired)

        TransitionManager.beginDelayedTransition(binding!!.root, transition)

        val paymentMethodRequired = binding!!.paymentMethodRequired
        paymentMethodRequired.visibility = visibility
    }

    /**
     * Animates only when the banner is showing, so the repeated calls from handleBookingUpdate do
     * not start a new transition each time.
     */
    fun hidePaymentRequired() {
        val paymentMethodRequired = binding!!.paymentMethodRequired
        if (paymentMethodRequired.visibility == View.VISIBLE) {
            animatePaymentRequired(200, View.GONE)
        }
    }

    override fun getScreenName(): String {
        return "BookingFragment"
    }

    /**
     * Ignored while hidden. The booking controller is reset and then seeded again with
     * AddressController's current pickup, if there is one, so only the pickup survives leaving
     * this screen.
     */
    override fun onBackPressed() {
        if (isVisible) {
            bookingController.reset()
            val currentAddress = AddressController.pickupAddress
            if (currentAddress != null) {
                bookingController.setPickupAddress(currentAddress)
            }
            BookingScreenClosed()
            PresentationController.goBack()
        }
    }

    /**
     * Offsets are recomputed because label sizes may have changed while paused.
     * handleBookingUpdate is posted rather than called directly, so it runs after onResume
     * returns, where its isResumed and isVisible checks are made. The payment poll first fires
     * after 8 seconds.
     */
    override fun onResume() {
        super.onResume()

        updateMarkerOffsets()

        Handler().post {
            handleBookingUpdate(null)
        }

        schedulePoll(8000)
    }

    override fun onPause() {
        super.onPause()
        // Stops the payment poll while paused; onResume starts it again.
        handler.removeCallbacks(pollRunnable)
    }

    /**
     * Chooses which side of its point each label sits on, from the bearing from pickup to
     * destination. Location.bearingTo gives −180 to 180, and adding 360 then taking mod 360 maps
     * that to 0–360. For example, −45 becomes 315: because 315 ≥ 180 the pickup hint gets LEFT and
     * the destination RIGHT, and because 315 > 270 the pickup gets BOTTOM and the destination TOP.
     * When the route is incomplete both hints stay 0, so both offsets come out as (0,0).
     */
    @SuppressLint("RtlHardcoded")
    private fun updateMarkerOffsets() {
        var topHint = 0
        var bottomHint = 0
        if (bookingController.isRouteComplete) {
            val pickupLatLng = bookingController.getPickupLatLng()
            val apiStartLoc = GeoUtils.toLocation(pickupLatLng)
            val destinationLatLng = bookingController.getDestinationLatLng()
            val apiEndLoc = GeoUtils.toLocation(destinationLatLng)
            val fullCircle = 360f
            val b = ((apiStartLoc.bearingTo(apiEndLoc) + fullCircle) % fullCircle)
            if (b < 180) {
                topHint = Gravity.RIGHT
                bottomHint = Gravity.LEFT
            } else {
                topHint = Gravity.LEFT
                bottomHint = Gravity.RIGHT
            }
            if (b < 90 || b > 270) {
                topHint = topHint or Gravity.BOTTOM
                bottomHint = bottomHint or Gravity.TOP
            } else {
                topHint = topHint or Gravity.TOP
                bottomHint = bottomHint or Gravity.BOTTOM
            }
        }

        // Label sizes are read from the views here. Before the first layout they are 0, which is
        // why onGlobalLayout calls this again.
        pickupMarkerOffset = computeMarkerOffset(binding!!.pickupMarkerAddress.root, topHint)
        destinationMarkerOffset = computeMarkerOffset(binding!!.destinationMarkerAddress.root, bottomHint)

        SaveSignal()
    }

    @SuppressLint("ClickableViewAccessibility")
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTransitions()

        handleEventInset(null)

        // INVISIBLE keeps the labels measured, so their sizes are known to computeMarkerOffset
        // before positionMarker first shows them.
        binding!!.pickupMarkerAddress.root.visibility = View.INVISIBLE
        binding!!.destinationMarkerAddress.root.visibility = View.INVISIBLE

        binding!!.pickupMarkerAddress.marker.setOnClickListener(this)
        binding!!.destinationMarkerAddress.marker.setOnClickListener(this)

        binding!!.myLocation.hide()

        binding!!.myLocationIcon.text = RalvirexIcons.Icon.aci_current_location.formattedName

        binding!!.pickupMarkerAddress.nonAsap.text = RalvirexIcons.Icon.aci_calendar_tick.formattedName
        binding!!.pickupMarkerAddress.noEta.text = RalvirexIcons.Icon.aci_question_circle.formattedName
        binding!!.pickupMarkerAddress.flight.text = RalvirexIcons.Icon.aci_plane.formattedName

        binding!!.paymentMethodRequired.visibility = View.GONE
        binding!!.paymentMethodRequired.backgroundTintList = ColorStateList.valueOf(SettingsController.getPrimaryColor())
        binding!!.noteLayout.setOnClickListener(this)
        binding!!.myLocationIcon.setOnClickListener(this)

        binding!!.placeBookingLayoutConfirm.setCardBackgroundColor(SettingsController.getPrimaryColor())
        binding!!.placeBookingLayoutConfirm.isSelected = true
        // Starts disabled; handleBookingUpdate enables it only when the quote state is GOOD.
        binding!!.placeBookingLayoutConfirm.isEnabled = false
        binding!!.placeBookingLayoutConfirm.setOnClickListener(this)

        binding!!.paymentLayout.setOnClickListener(this)
        binding!!.datetimeLayout.setOnClickListener(this)

        // The label and icon follow which of promotions and loyalty are enabled. With neither
        // enabled the container is hidden, and its click handler does nothing either.
        if (SettingsController.isPromotionsEnabled() && SettingsController.isLoyaltyEnabled()) {
            binding!!.bookingScreenLoyaltyTxt.text = getString(R.string.booking_screen_promos_rewards)
            binding!!.bookingScreenLoyaltyIcon.text = RalvirexIcons.Icon.aci_gift.formattedName
        } else if (SettingsController.isPromotionsEnabled()) {
            binding!!.bookingScreenLoyaltyTxt.text = getString(R.string.booking_screen_promos)
            binding!!.bookingScreenLoyaltyIcon.text = RalvirexIcons.Icon.aci_promo.formattedName
        } else if (SettingsController.isLoyaltyEnabled()) {
            binding!!.bookingScreenLoyaltyTxt.text = getString(R.string.booking_screen_rewards)
            binding!!.bookingScreenLoyaltyIcon.text = RalvirexIcons.Icon.aci_gift.formattedName
        } else {
            binding!!.bookingScreenLoyaltyContainer.visibility = View.GONE
        }

        binding!!.bookingScreenLoyaltyContainer.setOnClickListener(this)

        MapStateHolder(MapViewFragment.STATE.CONFIRMED_JOURNEY)
        ThreeFlags(true, true)
        BooleanFlag(true)
        EVENT_SET_ACTION_BAR_TITLE()

        binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(this)

        // The adapter is created only once per fragment instance. Its click callback receives the
        // tapped page view, swaps this fragment's transitions for a whole-screen fade, and opens
        // vehicle details with the page's car image and its transition name as the shared element.
        if (carSliderAdapter == null) {
            carSliderAdapter = CarTypePagerAdapter(requireContext()) { v ->
                val enterFade = Fade()
                enterFade.addTarget(R.id.bookingScreen)
                enterFade.setDuration(350)
                enterFade.setInterpolator(DecelerateInterpolator())

                enterTransition = enterFade
                reenterTransition = enterFade

                val exitFade = Fade()
                exitFade.addTarget(R.id.bookingScreen)
                exitFade.setDuration(350)
                exitFade.setInterpolator(AccelerateInterpolator())

                exitTransition = exitFade
                returnTransition = exitFade

                val carImage = v.findViewById<View>(R.id.carImage)!!
                val name = ViewCompat.getTransitionName(carImage)

                PresentationController.showFragment(VehicleDetailsFragment(), "VehicleDetailsFragment", Bundle(), name, carImage)
            }
        }

        binding!!.carSlider.adapter = carSliderAdapter
        // The fade page transformer is installed on every API level except 28
        // (Build.VERSION_CODES.P).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P)
            binding!!.carSlider.setPageTransformer(false, CarTypePagerAdapter.FadePageTransformer())
        binding!!.carSliderTabs.setViewPager(binding!!.carSlider)
        binding!!.carSliderTabs.setOnPageChangeListener(this)

        // Turns finger movement on the tab strip into fake drags of the vehicle pager, so swiping
        // the tabs scrolls the pages.
        binding!!.carSliderTabs.setOnTouchListener(object : View.OnTouchListener {
            private var touchStartX = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                try {
                    // The first ACTION_MOVE starts a fake drag and records x. Each later move
                    // drags by the distance since the previous move.
                    if (event.action == MotionEvent.ACTION_MOVE) {
                        if (!binding!!.carSlider.isFakeDragging) {
                            binding!!.carSlider.beginFakeDrag()
                            touchStartX = event.x
                        } else {
                            binding!!.carSlider.fakeDragBy(event.x - touchStartX)
                            // Adding the step leaves touchStartX equal to event.x, which makes the
                            // next move's delta relative to this one.
                            touchStartX += event.x - touchStartX
                        }
                    } else {
                        // Any other action ends a drag that is in progress; without one in
                        // progress the event is left unconsumed.
                        if (!binding!!.carSlider.isFakeDragging) {
                            return false
                        }
                        binding!!.carSlider.endFakeDrag()
                    }
                    return true
                } catch (e: Exception) {
                }
                // Reached only after an exception from the fake-drag calls; the event is then
                // reported as not consumed.
                return false
            }
        })

        // The first tab is used unless a vehicle specification has the booked id, in which case
        // that specification's index is selected. Pager pages are indexed in the same order as
        // SettingsController.getVehicleSpecifications.
        val saleCatId = bookingController.vehicleSpecificationId

        var defaultTabPosition = 0
        val saleCategories = SettingsController.getVehicleSpecifications()
        for (i in saleCategories.indices) {
            val sc = saleCategories[i]
            if (sc.vehicleSpecificationId == saleCatId) {
                defaultTabPosition = i
                break
            }
        }

        binding!!.carSlider.currentItem = defaultTabPosition

        binding!!.datetimeIcon.text = RalvirexIcons.Icon.aci_calendar.formattedName

        binding!!.placeBookingTxt.text = buildPlaceBookingText()

        bookingController.recalculateQuote()
        VehicleController.refreshPickupMarkers()
    }

    /**
     * ASAP bookings use the request-now text. Prebooks format the pickup time and day in the
     * booking's time zone into the schedule text. The resource string is parsed as HTML, so markup
     * in it becomes styling.
     */
    private fun buildPlaceBookingText(): Spanned {
        val text: String
        if (bookingController.isAsap) {
            text = getString(R.string.booking_screen_button_text_request_for_now)
        } else {
            text = getString(R.string.booking_screen_button_text_schedule_for_time,
                    formatTime(bookingController.pickupDate, bookingController.timeZone),
                    formatDay(bookingController.pickupDate, bookingController.timeZone))
        }
        val spanned = Html.fromHtml(text)
        return spanned
    }

    @SuppressLint("RtlHardcoded")
    private fun computeMarkerOffset(view: View?, gravity: Int): Point {
        val markerWidth = Utility.dpToPx(40).toInt()
        val markerHeight = Utility.dpToPx(40).toInt()

        val markerOffsetX = -markerWidth / 2.0f
        val markerOffsetY = -markerHeight / 2.0f

        var attachOffsetX = 0f
        var attachOffsetY = 0f
        if (view != null) {
            val attachWidth = view.width
            val attachHeight = view.height

            when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> attachOffsetY = markerOffsetY - attachHeight
                Gravity.BOTTOM -> attachOffsetY = markerOffsetY + markerHeight
            }
            when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT -> attachOffsetX = markerOffsetX + markerWidth - attachWidth + Utility.dpToPx(8)
                Gravity.RIGHT -> attachOffsetX = markerOffsetX - Utility.dpToPx(8)
            }
        }

        return Point(attachOffsetX.toInt(), attachOffsetY.toInt())
    }

    /**
     * Shows and moves a label to its point plus offset, then keeps it near the screen. In the
     * code, right is the label's translationX and left is its right edge. A null position hides
     * the label instead.
     */
    private fun positionMarker(position: Point?, marker: View?, markerOffset: Point?) {
        if (position != null) {
            if (marker != null) {
                marker.visibility = View.VISIBLE

                var right = markerOffset!!.x.toFloat() + position.x
                val top = markerOffset.y.toFloat() + position.y
                val left = right + marker.width
                val attachWidth = binding!!.root.width

                // Overlap holds when the offset's x magnitude is above 58 dp, which happens with
                // wide LEFT labels; RIGHT labels have an x of only −28 dp.
                val overlap = Math.abs(markerOffset.x) > markerSpacing
                // For overlapping labels, a start between −58 dp and 66 dp is clamped to 66 dp. A
                // start further left is shifted right by 124 dp. For example, at density 1, with x
                // = −122 and point 100 the start is −22, which becomes 66; with point 20 the start
                // is −102, which becomes 22.
                if (overlap && right < markerEdgeOffset && right > -markerSpacing) {
                    right = markerEdgeOffset
                } else if (overlap && right <= -markerSpacing) {
                    right += markerSpacing + markerEdgeOffset
                } else if (!overlap && left > attachWidth - edgeMargin && left < attachWidth + markerSpacing) {
                    right = attachWidth - marker.width - edgeMargin
                } else if (!overlap && left >= attachWidth + markerSpacing) {
                    right -= markerSpacing + edgeMargin
                }

                if (marker.translationX != right) {
                    marker.translationX = right
                }
                if (marker.translationY != top) {
                    marker.translationY = top
                }
            }
        } else if (marker != null) {
            // INVISIBLE keeps the label measured for the next offset computation while the point
            // is off screen.
            marker.visibility = View.INVISIBLE
        }
    }

    override fun onPageScrolled(i: Int, v: Float, i1: Int) {}

    override fun onPageSelected(i: Int) {}

    /**
     * On every scroll-state change, all created cards except the current one are switched to
     * loaders. When a swipe of the vehicle pager is settling (state 2,
     * ViewPager.SCROLL_STATE_SETTLING) on a different vehicle, the vehicle id is copied into both
     * controllers and a new quote is requested. The page index is used as an index into the
     * vehicle specification list.
     */
    override fun onPageScrollStateChanged(i: Int) {
        val carIndex = binding!!.carSlider.currentItem

        val adapter = carSliderAdapter!!
        val hasReference = bookingController.hasReference()
        val otherPositions = adapter.bindings.keys.filter { it != carIndex }
        for (position in otherPositions) {
            adapter.showQuoteLoading(position, hasReference)
            adapter.showDestinationLoader(position)
        }

        val vehicles = SettingsController.getVehicleSpecifications()
        val vehicle = vehicles[carIndex]

        if (i == 2 && bookingController.vehicleSpecificationId != vehicle.vehicleSpecificationId) {
            binding!!.placeBookingTxt.text = buildPlaceBookingText()

            bookingController.vehicleSpecificationId = vehicle.vehicleSpecificationId
            val vehicleSpecificationId = bookingController.vehicleSpecificationId
            VehicleController.setCurrentVehicleSpecificationId(vehicleSpecificationId)
            bookingController.recalculateQuote()
        }
    }

    override fun onClick(v: View) {

        // Taps that arrive after the view is destroyed are ignored.
        if (binding == null) {
            return
        }

        if (v === binding!!.myLocationIcon) {
            fitMapToBounds()
        } else if (v === binding!!.bookingScreenLoyaltyContainer) {
            val buttonDialogStyle = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
            // With promotions or loyalty enabled, a missing destination, an out-of-area booking or
            // an account payment each stop at a dialog configuration. Otherwise both features open
            // the choice screen, promotions alone open the promotion screen, and loyalty alone
            // opens the reward screen.
            if (SettingsController.isPromotionsEnabled() || SettingsController.isLoyaltyEnabled()) {
                if (!bookingController.hasDestination()) {
                    DialogConfig(R.string.booking_details_screen_title, R.string.booking_screen_dialogue_promotions_no_destination,
                            R.string.booking_screen_dialogue_ok, 0, buttonDialogStyle)
                } else if (bookingController.isOutOfArea) {
                    DialogConfig(R.string.booking_details_screen_title, R.string.booking_screen_dialog_promotions_invalid_igo,
                            R.string.booking_screen_dialogue_box_close, 0, buttonDialogStyle, CustomMessageDialogFragment.DialogPurpose.INFORMATION)
                } else {
                    val paymentType = bookingController.paymentMethod.paymentType
                    if (paymentType.isAccount) {
                        DialogConfig(R.string.booking_details_screen_title, R.string.booking_screen_dialog_promotions_invalid_accounts,
                                R.string.booking_screen_dialogue_ok, 0, buttonDialogStyle)
                    } else if (SettingsController.isPromotionsEnabled() && SettingsController.isLoyaltyEnabled()) {
                        PresentationController.showFragment(PromoChoiceFragment(), "PromoChoiceFragment")
                    } else if (SettingsController.isPromotionsEnabled()) {
                        PresentationController.showFragment(PromotionFragment(), "PromotionFragment")
                    } else {
                        PresentationController.showFragment(ApplyRewardFragment(), "ApplyRewardFragment")
                    }
                }
            }
        } else if (v === binding!!.noteLayout) {
            PresentationController.showFragment(DriverNoteFragment(), "DriverNoteFragment")
        } else if (v === binding!!.placeBookingLayoutConfirm) {
            placeBooking("")
        } else if (v === binding!!.paymentLayout) {
            // The payment picker is opened in select mode (manage false). Cash is allowed as the
            // controller decides, and accounts are allowed only when the booking has an account
            // area.
            val allowCash = bookingController.isCashAllowed
            val allowBusinessAccount = bookingController.hasAccountArea()
            val args = Bundle()
            args.putBoolean("allowCash", allowCash)
            args.putBoolean("allowAccount", allowBusinessAccount)
            args.putBoolean("manage", false)
            PresentationController.showFragment(SelectPaymentFragment(), "SelectPaymentFragment", args)
        } else if (v === binding!!.pickupMarkerAddress.marker) {
            val stage2 = bookingController.viaAddress1
            val stage3 = bookingController.viaAddress2

            // With any via set, both markers open the multi-stop editor with all four stops.
            // Otherwise each marker opens the single-address editor for its own stage.
            if (stage2 != null || stage3 != null) {
                AddressUpdateHelper.open(bookingController.pickup, stage2, stage3, bookingController.destination)
            } else {
                val stage = BookingContent.StageType.PICKUP
                val args = Bundle()
                args.putSerializable("STAGE", stage)

                PresentationController.showFragment(UpdateAddressFragment(), "UpdateAddressFragment", args)
            }
        } else if (v === binding!!.destinationMarkerAddress.marker) {
            val stage2 = bookingController.viaAddress1
            val stage3 = bookingController.viaAddress2

            if (stage2 != null || stage3 != null) {
                AddressUpdateHelper.open(bookingController.pickup, stage2, stage3, bookingController.destination)
            } else {
                val stage = BookingContent.StageType.DROP_OFF
                val args = Bundle()
                args.putSerializable("STAGE", stage)

                PresentationController.showFragment(UpdateAddressFragment(), "UpdateAddressFragment", args)
            }
        } else if (v === binding!!.datetimeLayout) {
            // Airport or flight pickups open the flight pickup screen. A null pickup compares as
            // not true, so it opens the date picker.
            if (bookingController.pickup?.isAirport == true || bookingController.pickup?.isFlight == true) {
                PresentationController.showFragment(SelectFlightPickupFragment(), "SelectFlightPickupFragment")
            } else {
                PresentationController.showFragment(PickupDateFragment(), "SelectPickupDateFragment")
            }
        }
    }

    // Positions the attached address markers and the arch from the projected stop points.
    @Subscribe
    fun handleScreenPosition(event: EVENT_SCREEN_POSITION) {
        // The arch gets the longest chain available: four points with both vias, three with only
        // the first via, otherwise two. A second via without a first is drawn as two points. If
        // the pickup or destination is missing, the arch is left as it was.
        if (binding != null) {
            val pickupPos = event.pickupPosition
            val viaPos1 = event.viaPosition1
            val viaPos2 = event.viaPosition2
            val destinationPos = event.destinationPosition

            positionMarker(pickupPos, binding!!.pickupMarkerAddress.root, pickupMarkerOffset)
            positionMarker(destinationPos, binding!!.destinationMarkerAddress.root, destinationMarkerOffset)

            if (pickupPos != null && viaPos1 != null && viaPos2 != null && destinationPos != null) {
                binding!!.arch.setPoints(pickupPos, viaPos1, viaPos2, destinationPos)
            } else if (pickupPos != null && viaPos1 != null && destinationPos != null) {
                binding!!.arch.setPoints(pickupPos, viaPos1, destinationPos)
            } else if (pickupPos != null && destinationPos != null) {
                binding!!.arch.setPoints(pickupPos, destinationPos)
            }
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Called with null from onViewCreated as well as on inset events. It pads the top frame by
        // the system top inset when a drawer state exists.
        if (binding != null && PresentationController.hasDrawerState()) {
            val drawerState = PresentationController.drawerState!!
            binding!!.bookingScreenTopFrame.setPadding(0, drawerState.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleMapMoving(event_map_move: MapPoints) {
        // Only user-started map moves reveal the my-location button; fitMapToBounds hides it
        // again.
        if (event_map_move.userInitiated) {
            binding!!.myLocation.show()
        }
    }

    @Subscribe
    fun handlePickupAddressSelected(event: HundredSignal) {
        // Re-runs the whole continueBooking chain, so the meeting-point and travel-program checks
        // are made again after this signal.
        continueBooking()
    }

    @Subscribe
    fun handleBookingUpdate(closedSignal: ClosedSignal?) {
        val buttonDialogStyle = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
        val errorQuote = BookingController.QuoteState.INVALID

        if (!isResumed || !isVisible || binding == null)
            return

        // Only show updates when the route is complete.
        if (!bookingController.isRouteComplete) {
            // Going back is posted so it runs after this event handler returns.
            Handler().post { PresentationController.goBack() }
            return
        }

        val refreshPending = bookingController.refreshPending
        // A pending refresh is consumed here. Clearing the adapter's loaded maps makes the cards
        // show as not loaded, and refreshPending is kept in a local for the ETA check at the end.
        if (refreshPending) {
            bookingController.refreshPending = false
            carSliderAdapter!!.destinationLoaded.clear()
            carSliderAdapter!!.quoteLoaded.clear()
        }

        if (bookingController.showTravelProgramPrompt) {
            // No travel programs are available for the selected account.
            AlertMessage(R.string.error_no_travel_programs, R.string.error_no_travel_programs_message)
            bookingController.showTravelProgramPrompt = false
        }

        if (bookingController.failureReason != null) {
            DialogConfig(getString(R.string.booking_screen_error_dialog_title),
                    bookingController.failureReason,
                    getString(R.string.booking_screen_dialog_close), null,
                    buttonDialogStyle)
            bookingController.failureReason = null
        }

        if (bookingController.vendorReason != null) {
            DialogConfig(getString(R.string.booking_screen_error_dialog_title),
                    bookingController.vendorReason,
                    getString(R.string.booking_screen_dialog_close), null,
                    buttonDialogStyle, CustomMessageDialogFragment.DialogPurpose.INFORMATION)

            bookingController.vendorReason = null
        }

        // The banner is shown only once payment methods have loaded, so a list still loading does
        // not flag the user. Showing it also greys and disables the confirm button and wires the
        // banner's button; the wobble plays only when the banner first appears.
        if (bookingController.hasNoUsablePayment()) {
            val paymentMethods = AppPreferences2.paymentMethods
            if (paymentMethods != null) {
                // Tell the user to add a payment method.
                val paymentMethodRequired = binding!!.paymentMethodRequired
                if (paymentMethodRequired.visibility != View.VISIBLE) {
                    animatePaymentRequired(400, View.VISIBLE)
                    wobblePaymentRequired()
                }

                binding!!.placeBookingLayoutConfirm.setCardBackgroundColor(ResourcesCompat.getColor(resources, R.color.disabled_button_general, null))
                binding!!.placeBookingTxt.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.disabled_button_general, null))
                binding!!.placeBookingLayoutConfirm.isEnabled = false
                binding!!.paymentMethodRequiredButton.setOnClickListener(PaymentRequiredClickListener(this))
            }
        } else {
            hidePaymentRequired()
        }

        // When the quote is not supported for the current payment type, GOOD and CALCULATING
        // states show "quote not applicable" instead of a price.
        val paymentMethodType = bookingController.paymentMethod.paymentMethodType
        val supportedPaymentMethodTypes = SettingsController.isQuoteSupported(paymentMethodType)
        val currentItem = binding!!.carSlider.currentItem
        // Only the current page's card is updated, and only once its page view exists.
        if (carSliderAdapter!!.getBinding(currentItem) != null) {
            if (bookingController.isAsap) {
                // The arrival time is now, in the booking's time zone, plus route duration plus
                // ETA, in minutes; for example 25 + 7 gives 32 minutes from now. A null or
                // negative duration, or a missing ETA, shows the destination loader.
                val routeDuration = bookingController.routeDuration
                val eta = bookingController.getEta()
                if (routeDuration != null && routeDuration > -1 && eta != null) {
                    val arriveBy = Calendar.getInstance(bookingController.timeZone)
                    arriveBy.add(Calendar.MINUTE, (routeDuration + eta).toInt())
                    val timeString: String
                    val todayCal = Calendar.getInstance()
                    // An arrival on or before today's day, month and year shows only the time. A
                    // later arrival in the same year shows day and short month, then the time. A
                    // different year uses formatDateWithYear.
                    if (arriveBy[Calendar.DATE] <= todayCal[Calendar.DATE] && arriveBy[Calendar.MONTH] <= todayCal[Calendar.MONTH] && arriveBy[Calendar.YEAR] <= todayCal[Calendar.YEAR]) { // Today
                        timeString = formatTime(arriveBy, bookingController.timeZone)
                    } else if (arriveBy[Calendar.YEAR] == todayCal[Calendar.YEAR]) { // This year.
                        val zone = bookingController.timeZone
                        val format = SimpleDateFormat("d MMM", Locale.getDefault())
                        if (zone != null) {
                            format.timeZone = zone
                        }
                        val dateString = format.format(arriveBy.time)
                        timeString = String.format("%s, %s", dateString, formatTime(arriveBy, bookingController.timeZone))
                    } else { // Different year.
                        timeString = formatDateWithYear(arriveBy, bookingController.timeZone)
                    }

                    carSliderAdapter!!.setDestinationText(currentItem, ApplicationInstance.application!!.getString(R.string.arrive_by_colon, timeString))
                } else {
                    carSliderAdapter!!.showDestinationLoader(currentItem)
                }
            } else {
                // Prebooks show the pickup time, using the see-you-around text for flight pickups
                // and the meet-at text for others.
                if (bookingController.pickup != null && bookingController.pickup.isFlight) {
                    val timeString = formatTime(bookingController.pickupDate,
                            bookingController.timeZone)
                    carSliderAdapter!!.setDestinationText(currentItem, ApplicationInstance.application!!.getString(R.string.see_you_around_colon, timeString))
                } else {
                    val timeString = formatTime(bookingController.pickupDate,
                            bookingController.timeZone)

                    carSliderAdapter!!.setDestinationText(currentItem, ApplicationInstance.application!!.getString(R.string.meet_at_colon, timeString))
                }
            }

            val quoteState = bookingController.quoteState
            // A GOOD quote also reloads loyalty transactions, whose event may open the ride-on-us
            // dialog in handleGetLoyaltyCardTransactions.
            if (quoteState == BookingController.QuoteState.GOOD) {
                // Refresh loyalty card transactions.
                if (SettingsController.isLoyaltyEnabled()) {
                    LoyaltyController.loadTransactions()
                }

                if (supportedPaymentMethodTypes) {
                    val sliderAdapter = carSliderAdapter!!
                    val quoteAmount = bookingController.currency
                    val price = bookingController.price
                    val fixed = bookingController.fixedPrice
                    val promoValue = bookingController.promotionDiscount
                    val customerBalance = LoyaltyController.balance
                    val needsRequote = bookingController.needsRequote

                    // The card is marked loaded before drawing, so the adapter can tell this card
                    // already has its quote.
                    sliderAdapter.quoteLoaded[currentItem] = true
                    val cardBinding = sliderAdapter.bindings[currentItem]
                    if (cardBinding != null) {
                        cardBinding.quoteTextLoader.visibility = View.INVISIBLE
                        cardBinding.quoteText.visibility = View.VISIBLE
                        cardBinding.quoteFailedText.visibility = View.GONE
                        if (SettingsController.isPriceTypeShown()) {
                            cardBinding.priceTypeText.setText(if (fixed) R.string.booking_price_fixed else R.string.booking_price_estimated)
                            cardBinding.priceTypeText.visibility = View.VISIBLE
                        } else {
                            cardBinding.priceTypeText.visibility = View.GONE
                        }

                        // A promotion shows the original price as promo plus price; for example,
                        // price 18 with promo 5 shows 23 beside 18. A range is used only when the
                        // price is not fixed and the price type is not shown.
                        if (promoValue > 0) {
                            cardBinding.cardGradientBorder.visibility = View.INVISIBLE
                            val originalPrice = promoValue + price
                            if (!fixed && !SettingsController.isPriceTypeShown()) {
                                sliderAdapter.setOriginalQuoteRange(cardBinding, quoteAmount, SettingsController.getPriceRange(originalPrice))
                                sliderAdapter.setQuoteRange(cardBinding, quoteAmount, SettingsController.getPriceRange(price))
                            } else {
                                sliderAdapter.setOriginalQuote(cardBinding, quoteAmount, originalPrice)
                                cardBinding.quoteText.text = Utility.formatPrice(quoteAmount, price)
                            }
                        } else if (needsRequote) {
                            cardBinding.cardGradientBorder.visibility = View.VISIBLE
                            if (!fixed && !SettingsController.isPriceTypeShown()) {
                                val range = SettingsController.getPriceRange(price)
                                sliderAdapter.setOriginalQuoteRange(cardBinding, quoteAmount, range)
                                range[0] = (range[0] - customerBalance).coerceAtLeast(0.0)
                                range[1] = (range[1] - customerBalance).coerceAtLeast(0.0)
                                sliderAdapter.setQuoteRange(cardBinding, quoteAmount, range)
                            } else {
                                sliderAdapter.setOriginalQuote(cardBinding, quoteAmount, price)
                                val discountedPrice = (price - customerBalance).coerceAtLeast(0.0)
                                cardBinding.quoteText.text = Utility.formatPrice(quoteAmount, discountedPrice)
                            }
                        } else {
                            // With no promotion and no requote, any original-price text left from
                            // an earlier update is cleared and hidden.
                            cardBinding.cardGradientBorder.visibility = View.INVISIBLE
                            cardBinding.originalQuoteText.text = ""
                            cardBinding.originalQuoteText.visibility = View.GONE
                            cardBinding.originalQuoteTextLoader.visibility = View.GONE
                            if (!fixed && !SettingsController.isPriceTypeShown()) {
                                sliderAdapter.setQuoteRange(cardBinding, quoteAmount, SettingsController.getPriceRange(price))
                            } else {
                                cardBinding.quoteText.text = Utility.formatPrice(quoteAmount, price)
                            }
                        }
                    }
                } else {
                    carSliderAdapter!!.showQuoteFailed(currentItem, getString(R.string.quote_not_applicable), null, true)
                }
            } else if (quoteState == BookingController.QuoteState.CALCULATING) {
                if (supportedPaymentMethodTypes) {
                    carSliderAdapter!!.showQuoteLoading(currentItem, bookingController.hasReference())
                } else {
                    carSliderAdapter!!.showQuoteFailed(currentItem, getString(R.string.quote_not_applicable), null, true)
                }
            } else if (quoteState == errorQuote) {
                // For an INVALID quote, payment problems are reported first. Otherwise an
                // ETA-unavailable message suggests prebooking when an ASAP booking has no
                // vehicles, and trying another option in all other cases.
                if (!bookingController.paymentMethod.isValid) {
                    if (bookingController.hasNoUsablePayment()) {
                        carSliderAdapter!!.showQuoteFailed(currentItem, getString(R.string.booking_screen_invalid_payment_title), getString(R.string.booking_screen_invalid_payment_subtext), false)
                    } else {
                        carSliderAdapter!!.showQuoteFailed(currentItem, getString(R.string.booking_screen_invalid_payment), null, false)
                    }
                } else {
                    if (bookingController.isAsap && bookingController.vehicleMarkerState == VehicleMarkerList.State.NO_VEHICLES) {
                        carSliderAdapter!!.showQuoteFailed(currentItem, getString(R.string.eta_unavailable), getString(R.string.try_prebook), false)
                    } else {
                        carSliderAdapter!!.showQuoteFailed(currentItem, getString(R.string.eta_unavailable), getString(R.string.try_another), false)
                    }
                }
            } else {
                // Any other quote state shows the loader.
                carSliderAdapter!!.showQuoteLoading(currentItem, bookingController.hasReference())
            }

            // Only INVALID disables the button and only GOOD enables it; other states leave it as
            // it was. A missing card binding skips this step too.
            if (binding!!.placeBookingLayoutConfirm.isEnabled && bookingController.quoteState == errorQuote) {
                binding!!.placeBookingLayoutConfirm.isEnabled = false
            } else if (!binding!!.placeBookingLayoutConfirm.isEnabled && bookingController.quoteState == BookingController.QuoteState.GOOD) {
                binding!!.placeBookingLayoutConfirm.isEnabled = true
            }
        }

        // While no vehicles are flagged, the date icon wobbles after 2 seconds and then repeats
        // with a 4-second offset from its end listener. The null-animation check keeps a second
        // chain from starting, and the chain is cleared once the flag is off.
        if (bookingController.noVehiclesFlag && binding!!.datetimeIcon.animation == null) {
            val anim = AnimationUtils.loadAnimation(context, R.anim.wobble)
            anim.startOffset = 2000
            anim.setAnimationListener(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation) {
                    if (bookingController.noVehiclesFlag) {
                        anim.startOffset = 4000
                        binding!!.datetimeIcon.startAnimation(anim)
                    }
                }
            })
            binding!!.datetimeIcon.startAnimation(anim)
        } else if (!bookingController.noVehiclesFlag) {
            binding!!.datetimeIcon.clearAnimation()
        }

        binding!!.paymentText.visibility = View.GONE
        binding!!.paymentIcon.visibility = View.GONE

        val cashAllowed = bookingController.isCashAllowed
        // True only when some payment method is in use, is cash, and cash is allowed; a null list
        // gives false.
        val cashInUse = bookingController.paymentMethods?.any { pm -> pm.isInUse && pm.paymentType.isCash() && cashAllowed } == true
        binding!!.paymentIcon.text = Utility.getPaymentIconFor(bookingController.paymentMethod, cashInUse)
        binding!!.paymentIcon.visibility = View.VISIBLE

        // Branches on the enum's declaration position, so reordering PaymentType changes which
        // branch runs. Unlisted positions leave the payment text hidden.
        when (bookingController.paymentMethod.paymentType.ordinal) {
            0 -> {
                if (bookingController.hasNoUsablePayment()) {
                    binding!!.paymentText.setText(R.string.booking_screen_add_payment)
                } else {
                    binding!!.paymentText.setText(R.string.booking_screen_invalid_payment)
                }
                binding!!.paymentText.visibility = View.VISIBLE
            }

            1 -> {
                binding!!.paymentText.setText(R.string.booking_screen_cash)
                binding!!.paymentText.visibility = View.VISIBLE
            }

            // Without card data, the text stays hidden and only the icon shows.
            2 -> if (bookingController.paymentMethod.creditCardData != null) {
                val lastFour = Utility.formatCardNumber(bookingController.paymentMethod.creditCardData!!.creditCardLastFour)
                binding!!.paymentText.text = getString(R.string.booking_card, Utility.formatCardNumber(bookingController.paymentMethod.creditCardData!!.creditCardLastFour))
                binding!!.paymentText.visibility = View.VISIBLE
            }

            3, 4, 5, 6 -> {
                binding!!.paymentText.text = bookingController.paymentMethod.description
                binding!!.paymentText.visibility = View.VISIBLE
            }

            else -> {}
        }

        binding!!.noteIcon.text = RalvirexIcons.Icon.aci_add_note.formattedName

        // Pickup address.
        binding!!.pickupMarkerAddress.address.text = bookingController.pickup.addressText
        binding!!.pickupMarkerAddress.address.setTextColor(SettingsController.getPickupColor())
        binding!!.pickupMarkerAddress.addressIcon.setTextColor(SettingsController.getPickupColor())
        binding!!.pickupMarkerAddress.etaBackground.background.colorFilter = PorterDuffColorFilter(SettingsController.getPickupColor(), PorterDuff.Mode.SRC_IN)

        // Destination address.
        binding!!.destinationMarkerAddress.address.text = bookingController.destination.addressText
        binding!!.destinationMarkerAddress.address.setTextColor(SettingsController.getDestinationColor())
        binding!!.destinationMarkerAddress.eta.visibility = View.GONE

        // Exactly one of flight, nonAsap, eta, noEta and etaLoading is shown. A flight pickup wins
        // over ASAP.
        if (bookingController.pickup.isFlight) {
            binding!!.pickupMarkerAddress.flight.visibility = View.VISIBLE
            binding!!.pickupMarkerAddress.nonAsap.visibility = View.GONE
            binding!!.pickupMarkerAddress.eta.visibility = View.GONE
            binding!!.pickupMarkerAddress.noEta.visibility = View.GONE
            binding!!.pickupMarkerAddress.etaLoading.visibility = View.GONE
        } else if (bookingController.isAsap) {
            binding!!.pickupMarkerAddress.flight.visibility = View.GONE
            binding!!.pickupMarkerAddress.nonAsap.visibility = View.GONE

            val eta = bookingController.getEta()
            if (eta != null) {
                // ETA is floored at 1 minute, so 0 shows as "1" with the singular unit and 2 or
                // more uses the plural.
                val etaMinutes = eta.coerceAtLeast(1L)
                binding!!.pickupMarkerAddress.eta.visibility = View.VISIBLE
                binding!!.pickupMarkerAddress.noEta.visibility = View.GONE
                binding!!.pickupMarkerAddress.etaLoading.visibility = View.GONE

                binding!!.pickupMarkerAddress.etaValue.text = etaMinutes.toString()
                binding!!.pickupMarkerAddress.etaUnit.text = getString(if (etaMinutes > 1L)
                    R.string.mins_plural
                else
                    R.string.mins_singular)
            } else {
                val vehicleMarkerState = bookingController.vehicleMarkerState
                // With no ETA, a loader is shown unless there are no vehicles, or a ghost ETA
                // comes with an INVALID quote, in which case the question icon shows.
                if (vehicleMarkerState != VehicleMarkerList.State.NO_VEHICLES &&
                        (vehicleMarkerState != VehicleMarkerList.State.GHOST_ETA || bookingController.quoteState != errorQuote)) {
                    // Without a pending refresh, an ETA value already on screen is kept. The
                    // method returns here, which is safe because this is its last step.
                    if (!refreshPending && binding!!.pickupMarkerAddress.etaValue.length() != 0)
                        return
                    binding!!.pickupMarkerAddress.eta.visibility = View.GONE
                    binding!!.pickupMarkerAddress.noEta.visibility = View.GONE
                    binding!!.pickupMarkerAddress.etaLoading.visibility = View.VISIBLE
                } else {
                    binding!!.pickupMarkerAddress.eta.visibility = View.GONE
                    binding!!.pickupMarkerAddress.noEta.visibility = View.VISIBLE
                    binding!!.pickupMarkerAddress.etaLoading.visibility = View.GONE
                }
            }
        } else { // Prebook.
            binding!!.pickupMarkerAddress.flight.visibility = View.GONE
            binding!!.pickupMarkerAddress.nonAsap.visibility = View.VISIBLE
            binding!!.pickupMarkerAddress.eta.visibility = View.GONE
            binding!!.pickupMarkerAddress.noEta.visibility = View.GONE
            binding!!.pickupMarkerAddress.etaLoading.visibility = View.GONE
        }
    }

    @Subscribe
    fun handleBitmapLoaded(bitmapLoaded: VehicleImageLoaded) {
        val vehiclePosition = bitmapLoaded.value
        val cardBinding = carSliderAdapter!!.bindings[vehiclePosition]
        if (cardBinding != null) {
            val vehicleImage = ImageController.getVehicleImage(vehiclePosition)
            if (vehicleImage != null) {
                cardBinding.carImage.setImageBitmap(vehicleImage)
                cardBinding.carImage.visibility = View.VISIBLE
                cardBinding.carImageLoader.visibility = View.INVISIBLE
            }
        }
    }

    @Subscribe
    fun handleGetLoyaltyCardTransactions(event_get_loyalty_card_transactions: LoyaltyTransactionPayload) {
        // Show ride-on-us if enabled and setup.
        if (isVisible && bookingController.isLoyaltyEligible && !bookingController.flagged) {
            ApplicationInstance.log("Show: RideOnUsDialogFragment")
            val rideOnUsDialogFragment = PresentationController.fragmentManager.findFragmentById(R.id.rideOnUsDialogFragment) as RideOnUsDialogFragment
            rideOnUsDialogFragment.requestShow()
        }
    }

    @Subscribe
    fun handlePaymentMethodsUpdated(event_payment_methods_updated: PaymentMethodsState) {
        // Any payment-method update restarts the payment poll with its first check after 8
        // seconds.
        schedulePoll(8000)
    }
}
