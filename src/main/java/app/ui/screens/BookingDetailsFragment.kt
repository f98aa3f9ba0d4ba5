/*
 * Shows one booking's details in a bottom sheet over a map and, while the booking is current,
 * tracks its vehicle live. Each method reads the booking again from BookingCache by the id in the
 * fragment parameters. Event-bus subscribers take in booking, vehicle, location, route and payment
 * updates and feed them into updateBookingDetails, which redraws the sheet from the booking's
 * status. Vehicle positions are snapped to roads, queued as markers and released one at a time by
 * the nested TrackingHandler. That handler also polls the car location and refreshes the booking.
 * Sheet state changes drive the action bar, the floating buttons and the background alpha, and
 * onGlobalLayout recomputes the peek height and map insets after each layout.
 */
package app.ui.screens

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.GetCarDetails
import com.ralvirex.premiumapp3.feed.GetCarLocation
import com.ralvirex.premiumapp3.feed.GetPointSnapToRoad
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.Route
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment
import com.ralvirex.premiumapp3.ui.fragments.RateBookingFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.jalvibex.library.Jalvibex
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.greenrobot.eventbus.Subscribe
import app.core.AnimatorListenerAdapter
import app.core.ScaleFadeTransition
import app.core.MarkerGroup.ParcelableMarker
import app.model.AppEventHolder
import app.model.BitmapLoaded
import app.model.BookingHolder
import app.model.MapBounds
import app.model.IntBounds
import app.model.CarLocationResult
import app.model.DequeueSnappedPointEvent
import app.model.EventMenu
import app.model.IndexFlag
import app.model.InsetEvent
import app.model.LocationFix
import app.model.LocationHolder
import app.model.MapBoundsUpdate
import app.model.MapPoints
import app.model.MapStateHolder
import app.model.PaymentMethodsState
import app.model.RouteHolder
import app.model.RouteLatLngs
import app.model.SaveSignal
import app.model.SetTrackingEnabled
import app.model.SnappedRoute
import app.model.StartSignal
import app.model.ClearTaxiLocationEvent
import app.model.TaxiSelection
import app.model.ThreeFlags
import app.model.VehicleSelection
import app.background.AppPreferences2
import app.background.BookingCache
import app.ui.binding.BookingDetailsScreenBinding
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import java.util.Queue
import java.util.concurrent.TimeUnit
import shared.geo.GeoUtils
import extensions.time.formatDate
import extensions.time.formatTime
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Acts as the single click listener for every sheet button and as a global layout listener. The
 * layout listener is registered on the root view at the end of onViewCreated and removed in
 * onDestroyView, before super runs.
 */
class BookingDetailsFragment : BaseBindingFragment<BookingDetailsScreenBinding>(), View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Read on every access from the "BOOKING_ID" entry that show() puts into the fragment's
     * bundle, so it stays the same for the fragment's whole life.
     */
    val bookingId: Int
        get() = parameters.getInt("BOOKING_ID")

    /**
     * Looks the booking up again in BookingCache on every access, so callers always see the latest
     * cached copy. It yields null once the view binding is gone, so each method that begins with
     * `currentBooking ?: return` does nothing after onDestroyView.
     */
    val currentBooking: BookingContent?
        get() = if (_binding != null) BookingCache.findBooking(bookingId) else null


    /**
     * Assigned in onViewCreated. The many `sheetBehavior!!` uses (onClick, onGlobalLayout,
     * updateBookingDetails, onBackPressed) therefore need onViewCreated to have run first.
     */
    var sheetBehavior: BottomSheetBehavior<NestedScrollView>? = null
    /**
     * Minutes until the vehicle reaches the current stage target, taken from the last accepted
     * route in handleGoogleRouteResponse and never below 1. Null selects the "soon" wording in the
     * stage messages. It is saved and restored across recreation under TAXI_ARRIVE_ETA.
     */
    var taxiArriveEta: Int? = null
    /**
     * The marker last accepted by moveTaxi as the vehicle's position. It feeds fitBoundsToMap and
     * requestRouteToMarker, and it is cleared when applyBookingStatus finds the booking no longer
     * current.
     */
    var taxiLocation: ParcelableMarker? = null
    /**
     * Raw position last sent for road snapping. requestSnapToRoad ignores new positions within 25
     * (GeoUtils.isWithinDistance units) of it, so small jitter sends no new request.
     */
    var lastSnapLatLng: LatLng? = null
    /**
     * Last snapped point that was accepted. It becomes the first point of the next snap request,
     * so the snapped path continues from where the vehicle was last drawn. It also seeds the
     * duplicate filter in handleSnapToRoad.
     */
    var lastSnapped: LatLng? = null
    /**
     * Wall-clock millis of the last accepted snap response. It starts at 0, so the first interval
     * is very large and gets capped to 10000 ms in handleSnapToRoad.
     */
    var lastSnapTime: Long = 0
    /**
     * The active route from the vehicle to the current stage target. Its visible bounds widen
     * fitBoundsToMap, and it is saved under ROUTE and resent as RouteLatLngs after restore.
     */
    var route: Route? = null

    /**
     * Null until a PaymentMethodsState event arrives. Until then findPaymentMethodContent finds
     * nothing and non-account bookings show the cash label.
     */
    var paymentMethods: ArrayList<GetPaymentMethodsContent>? = null

    /**
     * Adjusts the screen for each sheet state. onGlobalLayout also calls it directly on the first
     * layout, so the controls match whatever state the sheet starts in.
     */
    val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        // One shared translation animator. It is cancelled before each new one starts, so two 150
        // ms translations never run on bottomSheet at the same time.
        var animator: ValueAnimator? = null

        // Only COLLAPSED, DRAGGING and EXPANDED are handled; any other state leaves the screen as
        // it is.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            val booking = currentBooking ?: return
            // Collapsed: restores the slide transitions and the close navigation. Cancel shows
            // only for Dispatched bookings. For current bookings the share button shows and
            // bottomSheet slides back to translation 0. The my-location button shows only when
            // auto-fit tracking is off.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                EventMenu(true, immediate = false)
                setupTransitions()
                EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
                if (booking.bookingStatus == BookingStatus.Dispatched) {
                    binding.cancel1.show()
                }
                if (booking.isCurrent) {
                    binding.shareBookingBtn1.show()
                    animator?.cancel()
                    // Animates from wherever the translation currently is, so a cancelled half-way
                    // animation continues smoothly instead of jumping.
                    animator = ValueAnimator.ofFloat(binding.bottomSheet.translationY, 0f)
                    animator!!.duration = 150
                    animator!!.addUpdateListener(NestedSheetTranslationListener(0, newState, this@BookingDetailsFragment))
                    animator!!.start()
                }
                if (!LocationController.isTrackingEnabled) binding.myLocation.show()
            } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                EventMenu(true, immediate = false)
                setupTransitions()
                EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
                binding.cancel1.hide()
                animator?.cancel()
                // The target is the view's own height, so the view ends just below its laid-out
                // position whatever its size.
                animator = ValueAnimator.ofFloat(
                    binding.bottomSheet.translationY,
                    binding.bottomSheet.height.toFloat()
                )
                animator!!.duration = 150
                animator!!.addUpdateListener(NestedSheetTranslationListener(1, newState, this@BookingDetailsFragment))
                animator!!.start()
                binding.shareBookingBtn1.hide()
                if (!LocationController.isTrackingEnabled) binding.myLocation.hide()
            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                EventMenu(false, immediate = false)
                val enterSet = TransitionSet()
                val enterFade = ScaleFadeTransition()
                enterFade.addTarget(R.id.bookingDetailsSheet)
                enterFade.duration = 350
                enterFade.interpolator = DecelerateInterpolator()
                enterSet.addTransition(enterFade)
                // The same set object serves as both enter and reenter, and exitSet below serves
                // as both exit and return.
                enterTransition = enterSet
                reenterTransition = enterSet
                val exitSet = TransitionSet()
                val exitFade = ScaleFadeTransition()
                exitFade.addTarget(R.id.bookingDetailsSheet)
                exitFade.duration = 350
                exitFade.interpolator = DecelerateInterpolator()
                exitSet.addTransition(exitFade)
                exitTransition = exitSet
                returnTransition = exitSet
                EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
                binding.cancel1.hide()
                animator?.cancel()
                animator = ValueAnimator.ofFloat(binding.bottomSheet.translationY, binding.bottomSheet.height.toFloat())
                animator!!.duration = 150
                animator!!.addUpdateListener(NestedSheetTranslationListener(2, newState, this@BookingDetailsFragment))
                animator!!.start()
                binding.shareBookingBtn1.hide()
                if (!LocationController.isTrackingEnabled) binding.myLocation.hide()
                // Posting defers the star highlight until this callback returns. Bookings without
                // a vendor rating (0 or less) highlight nothing.
                if (booking.vendorRating > 0) {
                    Handler().post(StepHighlighter(this@BookingDetailsFragment, booking.vendorRating))
                }
            }
        }

        // Fades the screen background from transparent to the opaque background colour as the
        // sheet opens.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            if (_binding != null) {
                val fullColour = ContextCompat.getColor(requireContext(), R.color.background)
                // slideOffset runs from 0 when collapsed to 1 when expanded, so alpha goes from 0
                // to 255; for example an offset of 0.5 gives (255 * 0.5).toInt() = 127.
                val alpha = (255 * slideOffset).toInt()
                binding.bookingDetailsScreen.setBackgroundColor(
                    Color.argb(
                        alpha, Color.red(fullColour),
                        Color.green(fullColour), Color.blue(fullColour)
                    )
                )
            }
        }
    }

    /**
     * Slide-from-bottom transitions on the details screen. Entering waits 350 ms and then
     * decelerates over 350 ms; exiting starts at once and accelerates. The sheet callback calls
     * this again to replace the scale-fade set used while the sheet is expanded.
     */
    override fun setupTransitions() {
        // One TransitionSet is shared by enter and reenter so both look the same.
        val enterSet = TransitionSet().apply {
            addTransition(
                Slide(Gravity.BOTTOM).apply {
                    startDelay = 350
                    duration = 350
                    addTarget(R.id.bookingDetailsScreen)
                    interpolator = DecelerateInterpolator()
                }
            )
        }
        enterTransition = enterSet
        reenterTransition = enterSet
        // The exit set has no start delay, so the screen starts leaving at once.
        val exitSet = TransitionSet().apply {
            addTransition(
                Slide(Gravity.BOTTOM).apply {
                    duration = 350
                    addTarget(R.id.bookingDetailsScreen)
                    interpolator = AccelerateInterpolator()
                }
            )
        }
        exitTransition = exitSet
        returnTransition = exitSet
    }

    /**
     * Dispatches every tap by comparing the view with each bound view; a view that matches none of
     * them does nothing.
     */
    override fun onClick(v: View?) {

        // Taps are ignored when the view is gone or the booking is missing from BookingCache.
        val booking = currentBooking ?: return
        // Builds a tracking link from the authorization reference and offers it through the system
        // share chooser. Any exception is caught, so a failed share leaves the screen unchanged.
        if (v == binding.shareBookingBtn1 || v == binding.shareBookingBtn2) {
            try {
                val words = Utility.buildTrackingUrl(booking.authorizationReference)
                val shareIntent = Intent().apply {
                    putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.tracking_screen_share_subject)
                    )
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.tracking_screen_share_text) + " " + words)
                    type = "text/html"
                }
                startActivity(Intent.createChooser(shareIntent, null))
            } catch (ignored: Exception) {
            }
        } else if (v == binding.cancelAction1 || v == binding.cancelAction2) {
            PresentationController.showCancelBookingDialog(booking)
        } else if (v == binding.callDriverIcon1 || v == binding.callDriverIcon2) {
            PresentationController.showCallBookingDialog(booking)
        } else if (v == binding.myLocationIcon) {
            fitBoundsToMap()
        } else if (v == binding.submitRating) {
            val bundle = Bundle()
            bundle.putInt("BOOKING_ID", bookingId)
            PresentationController.showFragmentDefault(RateBookingFragment(), "RateBookingFragment", bundle)
        } else if (v == binding.pickupBox.txtAddress) {
            sendLocationEvent(booking.fromAddressLatLng)
        } else if (v == binding.via1Box.txtAddress) {
            sendLocationEvent(booking.via1AddressLatLng)
        } else if (v == binding.via2Box.txtAddress) {
            sendLocationEvent(booking.via2AddressLatLng)
        } else if (v == binding.destinationBox.txtAddress) {
            sendLocationEvent(booking.toAddressLatLng)
        } else if (v == binding.loadingTextLayout) {
            if (sheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
                EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
                binding.cancel1.hide()
                binding.shareBookingBtn1.hide()
                if (!LocationController.isTrackingEnabled) binding.myLocation.hide()
                sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * Collapses the sheet and turns off auto-fit tracking. Later moveTaxi, applyBookingStatus and
     * route updates then stop refitting the map away from the chosen point. The my-location button
     * is shown so tracking can be turned back on through fitBoundsToMap.
     */
    fun sendLocationEvent(latLng: LatLng) {
        sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        // Must be set before the location event is created, so no refit triggered meanwhile
        // overrides the pan.
        LocationController.isTrackingEnabled = false
        binding.myLocation.show()
        LocationHolder(latLng)
    }

    /**
     * Nested, not inner, so it holds no reference to the fragment. It works only from the booking
     * id stored under "TRACKING_BOOKING_ID" in each message and from the shared controllers. The
     * no-argument Handler binds to the looper of the thread that creates the fragment.
     */
    class TrackingHandler : Handler() {

        /**
         * Checks each message code in turn. All three codes are distinct, so at most one branch
         * runs per message.
         */
        override fun dispatchMessage(msg: Message) {
            // Polls the car location and drops any queued poll, so only one poll chain exists. It
            // schedules the next poll only while the booking is still current, so polling stops by
            // itself once the booking ends.
            if (msg.what == MESSAGE_TRACK) {
                val bookingId = msg.data.getInt("TRACKING_BOOKING_ID")
                GetCarLocation.perform(bookingId, LocationController.currentLocation)
                removeMessages(MESSAGE_TRACK)
                val booking = BookingCache.findBooking(bookingId)
                if (booking != null && booking.isCurrent) {
                    // For example, a PassengerOnBoard booking is polled every 30000 ms and any
                    // other current booking every 5000 ms.
                    val delay = if (booking.bookingStatus == BookingStatus.PassengerOnBoard) 30 * 1000L else 5 * 1000L
                    // Message.obtain(msg) makes a copy. The message being dispatched is recycled
                    // by the Looper afterwards and cannot be sent again.
                    sendMessageDelayed(Message.obtain(msg), delay)
                }
            }
            // Asks BookingCache for a fresh copy of the booking. It reschedules itself every 120 s
            // whatever the booking's state, until onDestroyView removes the message.
            if (msg.what == MESSAGE_REFRESH_BOOKING) {
                BookingCache.requestBooking(msg.data.getInt("TRACKING_BOOKING_ID"))
                removeMessages(MESSAGE_REFRESH_BOOKING)
                // Removing first and then sending keeps exactly one refresh pending, even if the
                // first refresh was scheduled twice.
                sendMessageDelayed(Message.obtain(msg), 120 * 1000L)
            }
            // Only creates the dequeue event. moveTaxi does the work and schedules the next
            // dequeue itself.
            if (msg.what == MESSAGE_DEQUEUE_SNAPPED_POINTS) {
                DequeueSnappedPointEvent()
            }
        }
    }

    /**
     * A field, so it lives as long as the fragment instance, across view recreation. onDestroyView
     * clears all three message codes from it.
     */
    val handler = TrackingHandler()

    /**
     * Requests payment methods only on first creation. After a restore the PaymentMethodsState
     * handler keeps the list current instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            ProfileController.refreshPaymentMethods()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = BookingDetailsScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Turns auto-fit tracking on and frames the relevant points. For a current booking with a
     * known vehicle position, that means the vehicle plus the current stage's target. Otherwise it
     * means every stop of the booking. The route's visible corners are added in both cases. Each
     * path includes at least one point, so the builder always has something to build from.
     */
    fun fitBoundsToMap() {
        val booking = currentBooking ?: return
        // Called by the my-location button, so it also hides that button until the user pans
        // again.
        LocationController.isTrackingEnabled = true
        binding.myLocation.hide()
        val builder = LatLngBounds.builder()
        // A stage whose stop is missing, such as VIA_1 without a via point, adds only the vehicle
        // position; the route corners below may still widen the box.
        if (booking.isCurrent && !GeoUtils.isNull(taxiLocation?.position)) {
            builder.include(taxiLocation!!.position)
            if (booking.bookingStageType == BookingContent.StageType.PICKUP) {
                builder.include(booking.fromAddressLatLng)
            } else if (booking.bookingStageType == BookingContent.StageType.VIA_1 && booking.hasVia1()) {
                builder.include(booking.via1AddressLatLng)
            } else if (booking.bookingStageType == BookingContent.StageType.VIA_2 && booking.hasVia2()) {
                builder.include(booking.via2AddressLatLng)
            } else if (booking.bookingStageType == BookingContent.StageType.DROP_OFF && booking.hasDestination()) {
                builder.include(booking.toAddressLatLng)
            }
        } else {
            // Not current, or vehicle position unknown: frame the pickup plus whichever via points
            // and destination exist.
            builder.include(booking.fromAddressLatLng)
            if (booking.hasVia1()) builder.include(booking.via1AddressLatLng)
            if (booking.hasVia2()) builder.include(booking.via2AddressLatLng)
            if (booking.hasDestination()) builder.include(booking.toAddressLatLng)
        }
        // The route's visible corners keep the whole drawn polyline on screen, not just its end
        // points.
        if (route != null) {
            builder.include(route!!.visibleBoundsNorthEast)
            builder.include(route!!.visibleBoundsSouthWest)
        }
        // A single point or close points would zoom in too far. Bounds narrower than 100 in
        // GeoUtils.span units are widened to 100; for example a span of 40 is expanded, while 150
        // is kept.
        var bounds = builder.build()
        if (GeoUtils.span(bounds) < 100) {
            bounds = GeoUtils.expand(bounds, 100)
        }
        // Padding of 116 dp, converted to pixels, keeps markers away from the map edges.
        MapBoundsUpdate(bounds.northeast, bounds.southwest, Utility.dpToPx(116).toInt())
    }

    /**
     * Saves the live tracking state under the companion keys; onViewCreated reads it back under
     * the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(TAXI_ARRIVE_ETA, taxiArriveEta)
        outState.putParcelable(TAXI_LOCATION, taxiLocation)
        // The queue is copied into an ArrayList because the Bundle stores parcelable lists, not
        // queues.
        outState.putParcelableArrayList(SNAPPED_POINTS_QUEUE, ArrayList(snappedPointsQueue!!))
        outState.putParcelable(ROUTE, route)
    }

    /**
     * Sets up the sheet, restores tracking state, starts the handler's polling and refresh chains,
     * redraws the booking and registers for layout. The restore must come before the dequeue and
     * TaxiSelection steps, which read the restored fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the top system inset now instead of waiting for the next InsetEvent.
        handleEventInset(null)
        // Reset on each new view so onGlobalLayout replays the sheet state once more for it.
        isFirstLayout = true
        sheetBehavior = BottomSheetBehavior.from(binding.bottomSheetLayout)
        sheetBehavior!!.addBottomSheetCallback(sheetCallback)
        if (savedInstanceState != null) {
            // The ETA was written as Serializable because it may be null, so it is read back with
            // a nullable cast.
            taxiArriveEta = savedInstanceState.getSerializable(TAXI_ARRIVE_ETA) as Int?
            taxiLocation = savedInstanceState.getParcelable(TAXI_LOCATION)
            // Replaces the default empty queue with the saved markers, in their saved order.
            snappedPointsQueue = LinkedList(savedInstanceState.getParcelableArrayList<ParcelableMarker>(SNAPPED_POINTS_QUEUE))
            route = savedInstanceState.getParcelable(ROUTE)
        }
        MapStateHolder(MapViewFragment.STATE.TRACK_BOOKING)
        // Resumes dequeuing restored markers, which moveTaxi then releases with their stored
        // delays.
        if (snappedPointsQueue != null && !snappedPointsQueue!!.isEmpty()) {
            handler.sendEmptyMessage(MESSAGE_DEQUEUE_SNAPPED_POINTS)
        }
        // Starts the location poll immediately; it is a no-op for bookings that are not current.
        sendTrackingMessage()
        val bookingId = bookingId
        // The booking refresh first fires after 2 * 60 * 1000 = 120000 ms and then repeats every
        // 120 s from the handler.
        val msg = Message.obtain(handler, MESSAGE_REFRESH_BOOKING)
        val data = Bundle()
        data.putInt("TRACKING_BOOKING_ID", bookingId)
        msg.data = data
        handler.removeMessages(MESSAGE_REFRESH_BOOKING)
        // Removing first keeps a single refresh chain if this view is created again.
        handler.sendMessageDelayed(msg, 2 * 60 * 1000L)
        val booking = currentBooking
        if (booking != null) {
            val vehicleDetails = booking.vehicleDetails
            // Vehicle details are fetched when missing or not yet loaded; handleGetCarDetails
            // fills them in and redraws.
            if (vehicleDetails == null || !vehicleDetails.loaded) {
                GetCarDetails.perform(bookingId)
            }
            // Restored marker and route are shown again only for current bookings. Finished
            // bookings show no vehicle.
            if (taxiLocation != null && booking.isCurrent) {
                TaxiSelection(taxiLocation!!)
            }
            if (route != null && booking.isCurrent) {
                RouteLatLngs(route!!.overviewRoute)
            }
        }
        // setupUi must run before updateBookingDetails so the highlight tint is already on the
        // address boxes when they are selected.
        setupUi()

        // One fade-in and one fade-out instance are shared by both text switchers.
        val fadeIn = AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in)
        val fadeOut = AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_out)

        binding.stageTitleText.inAnimation = fadeIn
        binding.stageTitleText.outAnimation = fadeOut
        binding.stageMessageText.inAnimation = fadeIn
        binding.stageMessageText.outAnimation = fadeOut

        // The bounds are fitted before the details are drawn, so tracking is enabled by the time
        // updateBookingDetails checks it.
        fitBoundsToMap()
        updateBookingDetails()

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
        EventMenu(true)
        SetTrackingEnabled(true)
        ThreeFlags(true)
        // Registered last, once the sheet behaviour exists, because onGlobalLayout dereferences
        // it.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * True until the first layout of the current view has replayed the sheet state.
     */
    var isFirstLayout = true
    /**
     * Runs after every layout pass. Card heights can change with each redraw, so it recomputes the
     * sheet peek height and the map insets from the heights measured now.
     */
    override fun onGlobalLayout() {
        // Nothing is done while the fragment is hidden or the booking is unavailable.
        val booking = currentBooking ?: return
        if (!isVisible) return
        // The first pass pushes the sheet's current state through the callback as if it had just
        // been reached, so the background alpha and the controls match a restored expanded or
        // collapsed sheet.
        if (isFirstLayout) {
            isFirstLayout = false
            if (sheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
                sheetCallback.onSlide(binding.bottomSheetLayout, 0f)
                sheetCallback.onStateChanged(binding.bottomSheetLayout, BottomSheetBehavior.STATE_COLLAPSED)
            } else if (sheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                sheetCallback.onSlide(binding.bottomSheetLayout, 1f)
                sheetCallback.onStateChanged(binding.bottomSheetLayout, BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        // The peek height is 35 dp plus the height of the first visible card, tried in order
        // instructionsCard, driverCard2, stagesCard. Worked example: if dpToPx(35) is 105, the
        // card is 300 px and bottomSheet.minimumHeight is 200 on a current booking, the peek
        // height is 105 + 200 + 300 = 605.
        var titleHeight: Int
        var bottomPadding = Utility.dpToPx(35).toFloat()
        bottomPadding += if (binding.instructionsCard.visibility == View.VISIBLE) {
            titleHeight = binding.instructionsCard.height
            titleHeight
        } else if (binding.driverCard2.visibility == View.VISIBLE) {
            titleHeight = binding.driverCard2.height
            titleHeight
        } else {
            titleHeight = binding.stagesCard.height
            titleHeight
        }
        // Bookings that are not current have no bottomSheet in the peek. They reserve only the 15
        // dp top padding instead of bottomSheet.minimumHeight.
        val topPadding = Utility.dpToPx(15).toInt()
        var minimumSheetPeekHeight = topPadding
        if (booking.isCurrent) {
            minimumSheetPeekHeight = binding.bottomSheet.minimumHeight
        }
        // The map's bottom inset below is the same sum minus the top padding. In the example
        // above, with dpToPx(15) giving 45, the inset is 605 - 45 = 560.
        sheetBehavior!!.peekHeight = bottomPadding.toInt() + minimumSheetPeekHeight
        // The top inset matches the system window inset applied as top padding in
        // handleEventInset.
        IntBounds(
            0,
            PresentationController.drawerState!!.systemWindowInsetTop,
            0,
            minimumSheetPeekHeight + bottomPadding.toInt() - topPadding
        )
    }

    /**
     * Runs once per view. It hooks up the sheet toggle and tints each address box's selected
     * background and indicator with the highlight colour. SRC_IN keeps the drawable's shape but
     * replaces its colour.
     */
    fun setupUi() {

        binding.loadingTextLayout.setOnClickListener(this)

        // Tint the selected state of each address box with the highlight colour.
        val colorFilter = PorterDuffColorFilter(SettingsController.highlightColour(), PorterDuff.Mode.SRC_IN)
        // The four blocks below are identical apart from the box. The drawable is reassigned after
        // the filter is set so the view picks up the change.
        binding.pickupBox.selectedBox.run {
            val drawable = background
            drawable.colorFilter = colorFilter
            background = drawable
            binding.pickupBox.selected.setColour(SettingsController.highlightColour())
        }
        binding.via1Box.selectedBox.run {
            val drawable = background
            drawable.colorFilter = colorFilter
            background = drawable
            binding.via1Box.selected.setColour(SettingsController.highlightColour())
        }
        binding.via2Box.selectedBox.run {
            val drawable = background
            drawable.colorFilter = colorFilter
            background = drawable
            binding.via2Box.selected.setColour(SettingsController.highlightColour())
        }
        binding.destinationBox.selectedBox.run {
            val drawable = background
            drawable.colorFilter = colorFilter
            background = drawable
            binding.destinationBox.selected.setColour(SettingsController.highlightColour())
        }
    }

    /**
     * Stops all handler work and clears the vehicle marker and route from the map. Tracking is
     * left enabled for whatever screen comes next.
     */
    override fun onDestroyView() {
        handler.removeMessages(MESSAGE_DEQUEUE_SNAPPED_POINTS)
        handler.removeMessages(MESSAGE_TRACK)
        handler.removeMessages(MESSAGE_REFRESH_BOOKING)
        ClearTaxiLocationEvent()
        RouteLatLngs(null)
        LocationController.isTrackingEnabled = true
        // Removed before super.onDestroyView while the binding is still available.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    /**
     * Asks for a snap-to-road path from the last snapped point to the new position. Nothing is
     * sent when the position, heading or call sign is missing, or when the position is within 25
     * of the last requested one.
     */
    fun requestSnapToRoad(latLng: LatLng?, heading: Float?, callSign: String?) {
        if (GeoUtils.isNull(latLng) || heading == null || callSign == null) {
            return
        }
        // lastSnapLatLng is null on the first call; the distance check then decides whether the
        // request goes ahead.
        if (GeoUtils.isWithinDistance(latLng, lastSnapLatLng, 25)) {
            return
        }
        lastSnapLatLng = latLng
        val points = ArrayList<LatLng?>()
        // On the first call lastSnapped is still null, so both points are the new position, for
        // example [p, p]. Later calls send [last snapped point, p].
        points.add(if (!GeoUtils.isNull(lastSnapped)) lastSnapped else latLng)
        points.add(latLng)
        if (points.isNotEmpty()) {
            // Only one snap request is kept running at a time.
            BookingCache.snapToRoadTask?.cancel(true)
            BookingCache.snapToRoadTask = GetPointSnapToRoad.perform(points, heading, callSign, SettingsController.googleApiKey())
        }
    }

    /**
     * Restarts the location poll chain from now. The pending poll is always removed first, so for
     * a booking that is no longer current polling simply stops.
     */
    fun sendTrackingMessage() {
        val booking = currentBooking ?: return
        // Removing first keeps a single MESSAGE_TRACK chain even when called while a poll is
        // already queued.
        handler.removeMessages(MESSAGE_TRACK)
        if (booking.isCurrent) {
            val msg = Message.obtain(handler, MESSAGE_TRACK)
            val data = Bundle()
            data.putInt("TRACKING_BOOKING_ID", booking.bookingId)
            msg.data = data
            handler.sendMessage(msg)
        }
    }

    /**
     * The view tag holds the last text set. The switcher is only given text that differs, because
     * every setText runs the fade out and in.
     */
    fun setStageMessage(message: String) {
        if (message != binding.stageMessageText.tag) {
            binding.stageMessageText.tag = message
            binding.stageMessageText.setText(message)
        }
    }

    /**
     * Same tag check as setStageMessage, applied to the title switcher.
     */
    fun setStageTitle(message: String) {
        if (message != binding.stageTitleText.tag) {
            binding.stageTitleText.tag = message
            binding.stageTitleText.setText(message)
        }
    }

    /**
     * Posted rather than run now, so the highlight runs after the current redraw finishes.
     */
    fun updateRating(rating: Int) {
        Handler().post(StepHighlighter(this, rating))
    }

    /**
     * Set while a booking route request is outstanding, so redraws don't send it again.
     * onBookingRouteEvent clears it for this booking.
     */
    var routeRequested = false
    /**
     * Runs when checkBookingStatus or handleUserEventMessage find BookingCache.isFinished true for
     * this booking. It resets or refreshes the tracking state by status ordinal, then refits,
     * restarts polling if it stopped, redraws and asks for a route from the current marker.
     */
    fun applyBookingStatus() {
        val booking = currentBooking ?: return

        // The branches are chosen by the raw ordinal of the status enum, so the enum's declaration
        // order matters here.
        when (booking.bookingStatus.ordinal) {
            8, 10 -> {
                GetCarDetails.perform(bookingId)
            }
            // Ordinal 9 drops the route and its polyline and creates a SaveSignal before fetching
            // the vehicle details again.
            9 -> {
                route = null
                RouteLatLngs(null)
                SaveSignal()
                GetCarDetails.perform(bookingId)
            }
            else -> {
                // For any other ordinal, a booking that is no longer current has all vehicle
                // tracking state wiped. That covers the marker, ETA, queued points, snap history
                // and pending dequeues. lastSnapTime goes back to 0, so the next snap starts from
                // the 10000 ms cap.
                if (!booking.isCurrent) {
                    handler.removeMessages(MESSAGE_DEQUEUE_SNAPPED_POINTS)
                    route = null
                    RouteLatLngs(null)
                    taxiLocation = null
                    taxiArriveEta = null
                    snappedPointsQueue!!.clear()
                    lastSnapLatLng = null
                    lastSnapped = null
                    lastSnapTime = 0
                    ClearTaxiLocationEvent()
                    SaveSignal()
                }
            }
        }
        // The map is only refitted while auto-fit tracking is on, so a map the user has panned
        // stays where it is.
        if (LocationController.isTrackingEnabled) {
            fitBoundsToMap()
        }
        // Restarts polling only if no poll is queued, for example when the previous chain stopped
        // because the booking was not current.
        if (!handler.hasMessages(MESSAGE_TRACK)) sendTrackingMessage()
        updateBookingDetails()
        // With no known vehicle marker this returns without requesting a route.
        requestRouteToMarker(taxiLocation)
    }

    /**
     * Redraws the whole sheet from the cached booking. Shared defaults come first, then the
     * status-specific cards and stage highlights, then status colours, rating, payment, price,
     * addresses and vendor. Last, the controls that depend on the sheet state are applied again.
     * It runs on nearly every incoming event, so each step sets visibility explicitly instead of
     * relying on earlier state.
     */
    fun updateBookingDetails() {
        val booking = currentBooking ?: return
        val stageIndex: Int
        // The stage index counts only the stops that exist. For DROP_OFF it is 3 with a second
        // via, 1 with no first via, otherwise 2; for example pickup, one via and a destination
        // give 2.
        stageIndex = when (booking.bookingStageType) {
            BookingContent.StageType.PICKUP -> 0
            BookingContent.StageType.VIA_1 -> 1
            BookingContent.StageType.VIA_2 -> 2
            BookingContent.StageType.DROP_OFF -> {
                if (booking.hasVia2()) {
                    3
                } else if (!booking.hasVia1()) {
                    1
                } else {
                    2
                }
            }
        }
        // Gives the map all four stop positions together with the ETA and the stage index computed
        // above.
        MapBounds(
            booking.fromAddressLatLng, booking.via1AddressLatLng, booking.via2AddressLatLng,
            booking.toAddressLatLng,
            taxiArriveEta,
            stageIndex
        )
        // A known call sign means vehicle details arrived. The driver photo shows if it can be
        // decoded from cache; otherwise a load is started once the details are loaded, and
        // onBitmapLoaded swaps the picture in later.
        if (booking.vehicleDetails?.vehicleCallSign != null) {
            val bitmap = ImageController.decodeVehicleImage(booking)
            if (bitmap != null) {
                binding.driverImageLoading1.visibility = View.GONE
                binding.driverImage1.visibility = View.VISIBLE
                binding.driverImage1.setImageBitmap(bitmap)
                binding.driverImageLoading2.visibility = View.GONE
                binding.driverImage2.visibility = View.VISIBLE
                binding.driverImage2.setImageBitmap(bitmap)
            } else {
                // Without loaded details no image load starts, and the loading placeholders stay
                // up.
                val vehicleDetails = booking.vehicleDetails
                if (vehicleDetails != null && vehicleDetails.loaded) {
                    val vehicleCallSign = booking.vehicleDetails.vehicleCallSign
                    ImageController.loadDriverImage(booking.bookingId, vehicleCallSign)
                }
            }
            binding.driverName1.text = booking.vehicleDetails.driverName
            binding.driverName2.text = booking.vehicleDetails.driverName
            binding.driverName1.visibility = View.VISIBLE
            binding.driverName2.visibility = View.VISIBLE
            binding.driverNameLoading1.visibility = View.GONE
            binding.driverNameLoading2.visibility = View.GONE
            // With no driver rating, both the number and the star are hidden.
            if (booking.vehicleDetails.rating == null) {
                binding.driverRating1.visibility = View.GONE
                binding.driverRating2.visibility = View.GONE
                binding.driverRatingStar1.visibility = View.GONE
                binding.driverRatingStar2.visibility = View.GONE
            } else {
                // One decimal in the default locale; for example 4.75 shows as "4.8", or "4,8" in
                // locales that use a decimal comma.
                binding.driverRating1.text = String.format(Locale.getDefault(), "%.1f", booking.vehicleDetails.rating)
                binding.driverRating2.text = String.format(Locale.getDefault(), "%.1f", booking.vehicleDetails.rating)
                binding.driverRating1.visibility = View.VISIBLE
                binding.driverRating2.visibility = View.VISIBLE
                binding.driverRatingStar1.visibility = View.VISIBLE
                binding.driverRatingStar2.visibility = View.VISIBLE
            }
            // Joins make, model, registration and colour, adding a separator only after something
            // already written. For example make "M", no model, registration "R1" and colour "Blue"
            // give "M, R1 | Blue".
            val registration = StringBuilder()
            if (!booking.vehicleDetails.vehicleMake.isNullOrEmpty()) {
                registration.append(booking.vehicleDetails.vehicleMake)
            }
            if (!booking.vehicleDetails.vehicleModel.isNullOrEmpty()) {
                if (registration.isNotEmpty()) {
                    registration.append(" ")
                }
                registration.append(booking.vehicleDetails.vehicleModel)
            }
            if (!booking.vehicleDetails.vehicleRegistrationNumber.isNullOrEmpty()) {
                if (registration.isNotEmpty()) {
                    registration.append(", ")
                }
                registration.append(booking.vehicleDetails.vehicleRegistrationNumber)
            }
            if (!booking.vehicleDetails.vehicleColour.isNullOrEmpty()) {
                if (registration.isNotEmpty()) {
                    registration.append(" | ")
                }
                registration.append(booking.vehicleDetails.vehicleColour)
            }
            binding.vehicleDetails1.text = registration.toString()
            binding.vehicleDetails2.text = registration.toString()
            binding.vehicleDetails1.visibility = View.VISIBLE
            binding.vehicleDetails2.visibility = View.VISIBLE
            binding.vehicleDetailsLoading1.visibility = View.GONE
            binding.vehicleDetailsLoading2.visibility = View.GONE
        } else {
            binding.driverName1.visibility = View.GONE
            binding.driverName2.visibility = View.GONE
            binding.driverNameLoading1.visibility = View.VISIBLE
            binding.driverNameLoading2.visibility = View.VISIBLE
            binding.driverRating1.visibility = View.GONE
            binding.driverRating2.visibility = View.GONE
            binding.driverRatingStar1.visibility = View.GONE
            binding.driverRatingStar2.visibility = View.GONE
            binding.vehicleDetails1.visibility = View.GONE
            binding.vehicleDetails2.visibility = View.GONE
            binding.vehicleDetailsLoading1.visibility = View.VISIBLE
            binding.vehicleDetailsLoading2.visibility = View.VISIBLE
        }
        // buildTrackingUrl returning null means there is no link to share, so both share buttons
        // become invisible but keep their space.
        val hideButtons =
            Utility.buildTrackingUrl(booking.authorizationReference) == null
        val visibilityState = if (hideButtons) View.INVISIBLE else View.VISIBLE
        binding.shareBookingBtn1.visibility = visibilityState
        binding.shareBookingBtn2.visibility = visibilityState
        // Shared defaults for all statuses: instructions and pill3 hidden, driverCard1 shown,
        // every address box unselected. The branches below only override these.
        binding.instructionsCard.visibility = View.GONE
        binding.pill1.visibility = View.VISIBLE
        binding.pill3.visibility = View.GONE
        binding.driverCard1.visibility = View.VISIBLE
        binding.driverCard2.visibility = View.GONE
        binding.pickupBox.selected.visibility = View.INVISIBLE
        binding.pickupBox.unselected.visibility = View.VISIBLE
        binding.via1Box.selected.visibility = View.INVISIBLE
        binding.via1Box.unselected.visibility = View.VISIBLE
        binding.via2Box.selected.visibility = View.INVISIBLE
        binding.via2Box.unselected.visibility = View.VISIBLE
        binding.destinationBox.selected.visibility = View.INVISIBLE
        binding.destinationBox.unselected.visibility = View.VISIBLE

        // Ordinals not listed here keep the defaults above.
        when (booking.bookingStatus.ordinal) {
            1, 2, 11 -> {
                binding.driverCard1.visibility = View.GONE
                binding.driverCard2.visibility = View.GONE
                binding.instructionsCard.visibility = View.GONE
                binding.pill1.visibility = View.VISIBLE
                // A visible sheet first slides down by its own height over 150 ms and is then set
                // GONE. An already hidden sheet is set GONE directly.
                if (binding.bottomSheet.visibility == View.VISIBLE) {
                    val valueAnimator = ValueAnimator.ofFloat(binding.bottomSheet.translationY, binding.bottomSheet.height.toFloat())
                    valueAnimator.duration = 150
                    valueAnimator.addUpdateListener(SheetTranslationListener(0, this))
                    // The binding may be gone by the time the animation ends, so the visibility
                    // change is skipped then.
                    valueAnimator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            if (_binding != null) {
                                binding.bottomSheet.visibility = View.GONE
                            }
                        }
                    })
                    valueAnimator.start()
                } else {
                    binding.bottomSheet.visibility = View.GONE
                }
                binding.cancel1.visibility = View.INVISIBLE
                binding.cancel2.visibility = View.INVISIBLE
                binding.shareBookingBtn1.visibility = View.INVISIBLE
                binding.shareBookingBtn2.visibility = View.INVISIBLE
                binding.pickupBox.selected.visibility = View.INVISIBLE
                binding.pickupBox.unselected.visibility = View.VISIBLE
                binding.via1Box.selected.visibility = View.INVISIBLE
                binding.via1Box.unselected.visibility = View.VISIBLE
                binding.via2Box.selected.visibility = View.INVISIBLE
                binding.via2Box.unselected.visibility = View.VISIBLE
                binding.destinationBox.selected.visibility = View.INVISIBLE
                binding.destinationBox.unselected.visibility = View.VISIBLE
                // Uses the stored booking route when one exists. Otherwise it requests the route
                // only once until onBookingRouteEvent answers; a repeat redraw sends
                // RouteLatLngs(null) in the meantime.
                val route = AppPreferences2.getBookingRoute(bookingId)
                if (route == null && !routeRequested) {
                    routeRequested = true
                    BookingCache.requestBookingRoute(bookingId)
                } else {
                    RouteLatLngs(route)
                }
            }
            // Ordinals 3 and 4 hide the sheet and controls like the branch above, but driverCard1
            // keeps its default visibility. A loyalty reward adds the rewards box.
            3, 4 -> {
                binding.instructionsCard.visibility = View.GONE
                binding.pill1.visibility = View.VISIBLE
                if (binding.bottomSheet.visibility == View.VISIBLE) {
                    val valueAnimator = ValueAnimator.ofFloat(binding.bottomSheet.translationY, binding.bottomSheet.height.toFloat())
                    valueAnimator.duration = 150
                    valueAnimator.addUpdateListener(SheetTranslationListener(1, this))
                    valueAnimator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            if (_binding != null) {
                                binding.bottomSheet.visibility = View.GONE
                            }
                        }
                    })
                    valueAnimator.start()
                } else {
                    binding.bottomSheet.visibility = View.GONE
                }
                binding.cancel1.visibility = View.INVISIBLE
                binding.cancel2.visibility = View.INVISIBLE
                binding.shareBookingBtn1.visibility = View.INVISIBLE
                binding.shareBookingBtn2.visibility = View.INVISIBLE
                binding.pickupBox.selected.visibility = View.INVISIBLE
                binding.pickupBox.unselected.visibility = View.VISIBLE
                binding.via1Box.selected.visibility = View.INVISIBLE
                binding.via1Box.unselected.visibility = View.VISIBLE
                binding.via2Box.selected.visibility = View.INVISIBLE
                binding.via2Box.unselected.visibility = View.VISIBLE
                binding.destinationBox.selected.visibility = View.INVISIBLE
                binding.destinationBox.unselected.visibility = View.VISIBLE
                // Only positive rewards show the box. Address rows get fixed pixel padding (32 and
                // 26) to line up with it.
                if (booking.loyaltyReward > 0) {
                    binding.bookingDetailsRewardsGift.imageTintList = ColorStateList.valueOf(SettingsController.loyaltyColour())
                    // Cash schemes show a currency amount. A reward of exactly 1.0 uses the
                    // singular string, and any other value a whole-number count.
                    val formattedReward = if (booking.isLoyaltySchemeCash) Utility.formatCurrency(
                        SettingsController.currency(),
                        booking.loyaltyReward
                    )
                    else if (booking.loyaltyReward == 1.0) getString(R.string.reward_one_pt) else getString(
                        R.string.reward_any_pts,
                        Utility.createWholeNumberFormat().format(booking.loyaltyReward)
                    )
                    binding.bookingDetaisRewardsTxt.text = Html.fromHtml(getString(R.string.reward_you_have_accumulated, formattedReward))
                    // The padding values are raw pixels, not dp, because setPadding takes pixels.
                    binding.via1Box.root.setPadding(32, 0, 0, 0)
                    binding.via1Box.addressLayout.setPadding(26, 0, 0, 0)
                    binding.via1Box.title.setPadding(26, 0, 0, 0)
                    binding.via2Box.root.setPadding(32, 0, 0, 0)
                    binding.via2Box.addressLayout.setPadding(26, 0, 0, 0)
                    binding.via2Box.title.setPadding(26, 0, 0, 0)
                    binding.pickupBox.root.setPadding(32, 0, 0, 0)
                    binding.pickupBox.addressLayout.setPadding(26, 0, 0, 0)
                    binding.pickupBox.title.setPadding(26, 0, 0, 0)
                    binding.destinationBox.root.setPadding(32, 0, 0, 0)
                    binding.destinationBox.addressLayout.setPadding(26, 0, 0, 0)
                    binding.destinationBox.title.setPadding(26, 0, 0, 0)
                    binding.pickupBox.topDiv.visibility = View.VISIBLE
                    binding.bookingDetailsRewardsContainer.visibility = View.VISIBLE
                }
                val route = AppPreferences2.getBookingRoute(bookingId)
                if (route == null && !routeRequested) {
                    routeRequested = true
                    BookingCache.requestBookingRoute(bookingId)
                } else {
                    RouteLatLngs(route)
                }
            }
            // Ordinal 8 shows the large driver card and the cancel buttons, and highlights and
            // animates the pickup box. The stage message includes the ETA in minutes once a route
            // has supplied one.
            8 -> {
                binding.driverCard1.visibility = View.GONE
                binding.driverCard2.visibility = View.VISIBLE
                // A pickup message shows the instructions card; without one, pill3 shows instead.
                if (!booking.pickupMessage.isNullOrEmpty()) {
                    binding.instructionsCard.visibility = View.VISIBLE
                } else {
                    binding.pill3.visibility = View.VISIBLE
                }
                binding.pill1.visibility = View.GONE
                setStageTitle(getString(R.string.details_dispatched))
                // For example, with taxiArriveEta 4 the message is ride_with_you_in formatted with
                // 4; before any route it is ride_with_you_soon.
                val message = if (taxiArriveEta == null) getString(R.string.ride_with_you_soon) else getString(R.string.ride_with_you_in, taxiArriveEta)
                setStageMessage(message)
                binding.bottomSheet.visibility = View.VISIBLE
                binding.cancel1.visibility = View.VISIBLE
                binding.cancel2.visibility = View.VISIBLE
                binding.pickupBox.selected.visibility = View.VISIBLE
                binding.pickupBox.unselected.visibility = View.INVISIBLE
                binding.via1Box.selected.visibility = View.INVISIBLE
                binding.via1Box.unselected.visibility = View.VISIBLE
                binding.via2Box.selected.visibility = View.INVISIBLE
                binding.via2Box.unselected.visibility = View.VISIBLE
                binding.destinationBox.selected.visibility = View.INVISIBLE
                binding.destinationBox.unselected.visibility = View.VISIBLE
                binding.pickupBox.selected.start()
            }
            // Ordinal 9 has the same layout as ordinal 8, with fixed arrival texts and the cancel
            // buttons hidden.
            9 -> {
                if (!booking.pickupMessage.isNullOrEmpty()) {
                    binding.instructionsCard.visibility = View.VISIBLE
                } else {
                    binding.pill3.visibility = View.VISIBLE
                }
                binding.pill1.visibility = View.GONE
                binding.driverCard1.visibility = View.GONE
                binding.driverCard2.visibility = View.VISIBLE
                setStageTitle(getString(R.string.its_time))
                setStageMessage(getString(R.string.car_has_arrived))
                binding.bottomSheet.visibility = View.VISIBLE
                // Cancel is visible for ordinal 8 but not here.
                binding.cancel1.visibility = View.INVISIBLE
                binding.cancel2.visibility = View.INVISIBLE
                binding.pickupBox.selected.visibility = View.VISIBLE
                binding.pickupBox.unselected.visibility = View.INVISIBLE
                binding.via1Box.selected.visibility = View.INVISIBLE
                binding.via1Box.unselected.visibility = View.VISIBLE
                binding.via2Box.selected.visibility = View.INVISIBLE
                binding.via2Box.unselected.visibility = View.VISIBLE
                binding.destinationBox.selected.visibility = View.INVISIBLE
                binding.destinationBox.unselected.visibility = View.VISIBLE
                binding.pickupBox.selected.start()
            }
            // Ordinal 10 sets a fixed welcome title. The message names the stop of the current
            // stage, with the ETA in minutes once known.
            10 -> {
                binding.instructionsCard.visibility = View.GONE
                binding.pill1.visibility = View.VISIBLE

                val message: String
                var title: String
                // For each stage, message holds the format string with the ETA and title holds the
                // text without it. PICKUP and DROP_OFF both fall to the destination texts.
                when (booking.bookingStageType) {
                    BookingContent.StageType.VIA_1 -> {
                        message = getString(R.string.reach_in_1)
                        title = getString(R.string.reach_soon_1)
                    }
                    BookingContent.StageType.VIA_2 -> {
                        message = getString(R.string.reach_in_2)
                        title = getString(R.string.reach_soon_2)
                    }
                    else -> {
                        message = getString(R.string.reach_in_dest)
                        title = getString(R.string.reach_soon_dest)
                    }
                }
                setStageTitle(getString(R.string.welcome_onboard))
                // For example, VIA_1 with an ETA of 7 shows reach_in_1 formatted with 7. Without
                // an ETA, reach_soon_1 is shown.
                if (taxiArriveEta != null) {
                    title = String.format(message, taxiArriveEta)
                }
                setStageMessage(title)

                binding.cancel1.visibility = View.INVISIBLE
                binding.cancel2.visibility = View.INVISIBLE
                binding.bottomSheet.visibility = View.VISIBLE
                // Highlight only the box of the current stage.
                if (booking.bookingStageType == BookingContent.StageType.PICKUP) {
                    binding.pickupBox.selected.visibility = View.VISIBLE
                    binding.pickupBox.unselected.visibility = View.INVISIBLE
                    binding.pickupBox.selected.start()
                } else {
                    binding.pickupBox.selected.visibility = View.INVISIBLE
                    binding.pickupBox.unselected.visibility = View.VISIBLE
                    binding.pickupBox.selected.stop()
                }
                if (booking.bookingStageType == BookingContent.StageType.VIA_1) {
                    binding.via1Box.selected.visibility = View.VISIBLE
                    binding.via1Box.unselected.visibility = View.INVISIBLE
                    binding.via1Box.selected.start()
                } else {
                    binding.via1Box.selected.visibility = View.INVISIBLE
                    binding.via1Box.unselected.visibility = View.VISIBLE
                    binding.via1Box.selected.stop()
                }
                if (booking.bookingStageType == BookingContent.StageType.VIA_2) {
                    binding.via2Box.selected.visibility = View.VISIBLE
                    binding.via2Box.unselected.visibility = View.INVISIBLE
                    binding.via2Box.selected.start()
                } else {
                    binding.via2Box.selected.visibility = View.INVISIBLE
                    binding.via2Box.unselected.visibility = View.VISIBLE
                    binding.via2Box.selected.stop()
                }
                if (booking.bookingStageType == BookingContent.StageType.DROP_OFF) {
                    binding.destinationBox.selected.visibility = View.VISIBLE
                    binding.destinationBox.unselected.visibility = View.INVISIBLE
                    binding.destinationBox.selected.start()
                } else {
                    binding.destinationBox.selected.visibility = View.INVISIBLE
                    binding.destinationBox.unselected.visibility = View.VISIBLE
                    binding.destinationBox.selected.stop()
                }
            }
        }

        // Completed shows its label in the pickup colour. NoFare and Cancelled both show the
        // Cancelled label in red. Every other status hides the label and keeps the pickup colour.
        var statusColour = ContextCompat.getColor(requireContext(), R.color.pickup_colour)
        if (booking.bookingStatus == BookingStatus.Completed) {
            binding.txtJobStatus.setText(BookingStatus.Completed.statusAsString)
            binding.txtJobStatus.visibility = View.VISIBLE
        } else if (booking.bookingStatus != BookingStatus.NoFare && booking.bookingStatus != BookingStatus.Cancelled) {
            binding.txtJobStatus.visibility = View.GONE
        } else {
            binding.txtJobStatus.setText(BookingStatus.Cancelled.statusAsString)
            binding.txtJobStatus.visibility = View.VISIBLE
            statusColour = ContextCompat.getColor(requireContext(), R.color.red)
        }
        // The short reference is trimmed before it goes into the ref_value string.
        binding.txtJobId.text = getString(R.string.ref_value, booking.authorizationReferenceShort.trim())

        // The status frame drawable is tinted with the same colour as the texts and used as the
        // status label's background.
        val frame = ContextCompat.getDrawable(requireContext(), R.drawable.booking_status_frame)!!
        DrawableCompat.setTint(frame, statusColour)
        binding.txtJobId.setTextColor(statusColour)
        binding.txtJobTitle.setTextColor(statusColour)
        binding.txtJobStatus.setTextColor(statusColour)
        binding.txtJobStatus.background = frame
        // A rating the passenger already gave shows its stars and changes the button text to
        // change_rating.
        if (booking.vendorRating > 0) {
            updateRating(booking.vendorRating)
            binding.submitRatingTxt.setText(R.string.change_rating)
            binding.bookingRating.visibility = View.VISIBLE
        } else {
            binding.submitRatingTxt.setText(R.string.submit_rating)
            binding.bookingRating.visibility = View.GONE
        }

        // Show the rate driver card if rating is enabled and the booking can be rated.
        if (SettingsController.isRatingEnabled() && booking.canRate()) {
            binding.submitRating.setCardBackgroundColor(SettingsController.ratingButtonColour())
            binding.submitRating.visibility = View.VISIBLE
        } else {
            binding.submitRating.visibility = View.GONE
        }

        // The divider is hidden when the rate card shows or a rating exists. && binds before ||,
        // so for example rating disabled with vendorRating 3 still hides it.
        val hideSeparator = SettingsController.isRatingEnabled() && booking.canRate() || booking.vendorRating != 0
        val separatorVisibility = if (hideSeparator) View.GONE else View.VISIBLE
        binding.divider1.visibility = separatorVisibility

        // Update the button icons.
        binding.myLocationIcon.text = RalvirexIcons.Icon.aci_current_location.formattedName
        binding.cancelIcon1.text = RalvirexIcons.Icon.aci_cancel.formattedName
        binding.cancelIcon2.text = RalvirexIcons.Icon.aci_cancel.formattedName
        binding.callDriverIcon1.text = RalvirexIcons.Icon.aci_phone.formattedName
        binding.callDriverIcon1.setTextColor(SettingsController.highlightColour())
        binding.callDriverIcon2.text = RalvirexIcons.Icon.aci_phone.formattedName
        binding.callDriverIcon2.text = RalvirexIcons.Icon.aci_phone.formattedName
        binding.shareBookingIcon1.text = RalvirexIcons.Icon.aci_share.formattedName
        binding.shareBookingIcon2.text = RalvirexIcons.Icon.aci_share.formattedName

        // Date and time are both formatted from the same pickup date value.
        val dateTag = booking.getPickupDate()
        val specifications = SettingsController.vehicleSpecifications(booking)

        binding.dateDetail.icon.text = RalvirexIcons.Icon.aci_calendar.formattedName
        binding.dateDetail.text.text = formatDate(dateTag)
        binding.timeDetail.icon.text = RalvirexIcons.Icon.aci_time.formattedName
        binding.timeDetail.text.text = formatTime(dateTag)
        binding.carDetail.icon.text = RalvirexIcons.Icon.aci_vehicle.formattedName
        binding.carDetail.text.text = specifications.name

        // The same listener instance is set again on each redraw, so repeated calls change
        // nothing.
        binding.cancelAction1.setOnClickListener(this)
        binding.cancelAction2.setOnClickListener(this)
        binding.shareBookingBtn1.setOnClickListener(this)
        binding.shareBookingBtn2.setOnClickListener(this)
        binding.callDriverIcon1.setOnClickListener(this)
        binding.callDriverIcon2.setOnClickListener(this)
        binding.myLocationIcon.setOnClickListener(this)
        binding.submitRating.setOnClickListener(this)
        // Account details are shown when the booking has a payment account, unless its payment
        // type is known and says it is not an account. A null method or type counts as an account
        // here because of `!= false`.
        if (booking.hasPaymentAccount() && booking.paymentMethod?.paymentType?.isAccount != false) {
            binding.paymentDetail.icon.text = RalvirexIcons.Icon.aci_work.formattedName
            binding.paymentDetail.text.text = booking.paymentAccount
        } else {
            // Other payments are looked up among the saved methods. Before they load, or when
            // nothing matches, the cash label is shown.
            val paymentMethod = findPaymentMethodContent(booking.paymentMethod)
            if (paymentMethod == null) {
                binding.paymentDetail.icon.text = RalvirexIcons.Icon.aci_cash.formattedName
                binding.paymentDetail.text.setText(R.string.booking_screen_cash)
            } else {
                binding.paymentDetail.icon.text = Utility.getPaymentIcon(paymentMethod)
                binding.paymentDetail.text.text = getPaymentLabel(paymentMethod)
            }
        }
        // The price row shows for completed bookings, or when settings allow prices for this
        // payment method type.
        binding.costDetail.icon.text = RalvirexIcons.Icon.aci_tag.formattedName
        binding.costDetail.text.text = booking.formattedPrice
        // A null payment method passes a null type to showsPrice.
        binding.costDetail.root.visibility = if ((booking.bookingStatus == BookingStatus.Completed ||
                SettingsController.showsPrice(booking.paymentMethod?.paymentMethodType))) View.VISIBLE else View.GONE
        // A promo discount takes precedence over loyalty; either shows the undiscounted price
        // struck through. The loyalty case also adds a gradient background sized to the card's
        // corner radius.
        if (booking.promoDiscount > 0) {
            binding.promoDetail.root.visibility = View.VISIBLE
            binding.promoDetail.icon.text = RalvirexIcons.Icon.aci_promo.formattedName
            binding.promoDetail.text.text = booking.formattedPriceWithoutPromoDiscount
            binding.promoDetail.text.paintFlags = binding.promoDetail.text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else if (booking.hasLoyalty()) {
            // Reached only when there is no positive promo discount.
            binding.promoDetail.root.visibility = View.VISIBLE
            binding.promoDetail.icon.text = RalvirexIcons.Icon.aci_gift.formattedName
            binding.promoDetail.icon.setTextColor(SettingsController.loyaltyColour())
            binding.promoDetail.text.text = booking.formattedPriceWithoutLoyaltyDiscount
            binding.promoDetail.text.paintFlags = binding.promoDetail.text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.bookingDetailsGradientBackground.background = ImageController.createRoundedGradient(binding.bookingDetailsCard.radius + resources.getDimensionPixelSize(R.dimen.rewards_card_gradient_outer_radius))
            binding.bookingDetailsGradientBackground.visibility = View.VISIBLE
        }

        // Address boxes are read-only here: edit, move, add and remove controls are hidden. Only
        // stops that exist get text and a click listener.
        binding.pickupBox.title.setText(R.string.pickup_title)
        binding.pickupBox.txtAddress.setText(booking.fromAddress.addressLines)
        binding.pickupBox.txtAddress.setOnClickListener(this)
        binding.pickupBox.txtAddress.visibility = View.VISIBLE
        binding.pickupBox.editAddress.visibility = View.GONE
        binding.pickupBox.moveIcon.visibility = View.GONE
        binding.pickupBox.moveDiv.visibility = View.GONE
        binding.pickupBox.removeViaIcon.visibility = View.GONE
        binding.pickupBox.addViaIcon.visibility = View.GONE
        binding.via1Box.title.setText(R.string.via_title)
        binding.via1Box.txtAddress.visibility = View.VISIBLE
        binding.via1Box.editAddress.visibility = View.GONE
        binding.via1Box.moveIcon.visibility = View.GONE
        binding.via1Box.moveDiv.visibility = View.GONE
        binding.via1Box.removeViaIcon.visibility = View.GONE
        binding.via1Box.addViaIcon.visibility = View.GONE
        // A booking without a first via point hides the whole via1 row.
        if (booking.hasVia1()) {
            binding.via1Box.txtAddress.setText(booking.via1Address.addressLines)
            binding.via1Box.txtAddress.setOnClickListener(this)
        } else {
            binding.via1Box.root.visibility = View.GONE
        }
        binding.via2Box.title.setText(R.string.via_title)
        binding.via2Box.txtAddress.visibility = View.VISIBLE
        binding.via2Box.editAddress.visibility = View.GONE
        binding.via2Box.moveIcon.visibility = View.GONE
        binding.via2Box.moveDiv.visibility = View.GONE
        binding.via2Box.removeViaIcon.visibility = View.GONE
        binding.via2Box.addViaIcon.visibility = View.GONE
        if (booking.hasVia2()) {
            binding.via2Box.txtAddress.setText(booking.via2Address.addressLines)
            binding.via2Box.txtAddress.setOnClickListener(this)
        } else {
            binding.via2Box.root.visibility = View.GONE
        }
        binding.destinationBox.title.setText(R.string.dropoff_title)
        binding.destinationBox.txtAddress.visibility = View.VISIBLE
        binding.destinationBox.editAddress.visibility = View.GONE
        binding.destinationBox.moveIcon.visibility = View.GONE
        binding.destinationBox.moveDiv.visibility = View.GONE
        binding.destinationBox.removeViaIcon.visibility = View.GONE
        binding.destinationBox.addViaIcon.visibility = View.GONE
        // Without a destination, the row shows the as-directed text and is not clickable.
        if (booking.hasDestination()) {
            binding.destinationBox.txtAddress.setText(booking.toAddress.addressLines)
            binding.destinationBox.txtAddress.setOnClickListener(this)
        } else {
            binding.destinationBox.txtAddress.setText(R.string.booking_list_screen_as_directed)
        }
        // Empty pickup texts are cleared rather than skipped, so no text from an earlier redraw
        // remains.
        if (!booking.pickupMessage.isNullOrEmpty()) {
            binding.instructionsDescription.text = booking.pickupMessage
        } else {
            binding.instructionsDescription.text = ""
        }
        if (!booking.pickupMessageLabel.isNullOrEmpty()) {
            binding.instructionsLabel.text = booking.pickupMessageLabel
        } else {
            binding.instructionsLabel.text = ""
        }

        binding.destinationBox.dottedLine.visibility = View.GONE

        binding.destinationBox.div.visibility = View.GONE

        // Every vendor id other than the one literal shows the vendor's name; that one hides the
        // vendor row.
        if ("71445" != booking.vendorId) {
            binding.txtVendor.text = booking.vendorName
            binding.layoutVendor.visibility = View.VISIBLE
        } else {
            binding.layoutVendor.visibility = View.GONE
        }

        // The status branches above may have changed the cancel and share visibility. For a
        // collapsed or dragging sheet, the state-dependent controls are therefore applied again,
        // without the translation animations. An expanded sheet keeps what the branches set.
        if (sheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
            EVENT_SET_ACTION_BAR_TITLE(
                navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE
            )
            if (booking.bookingStatus == BookingStatus.Dispatched) {
                binding.cancel1.show()
            }
            if (booking.isCurrent) {
                binding.shareBookingBtn1.show()
            }
            if (!LocationController.isTrackingEnabled) {
                binding.myLocation.show()
            }
        } else if (sheetBehavior!!.state == BottomSheetBehavior.STATE_DRAGGING) {
            EVENT_SET_ACTION_BAR_TITLE(
                navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE
            )
            binding.cancel1.hide()
            binding.shareBookingBtn1.hide()
            if (!LocationController.isTrackingEnabled) {
                binding.myLocation.hide()
            }
        }

    }

    /**
     * Picks the payment label by the raw ordinal of the payment type.
     */
    fun getPaymentLabel(paymentMethodsContent: GetPaymentMethodsContent): String {
        return when (paymentMethodsContent.paymentType.ordinal) {
            // Ordinal 2 shows the card's last four digits, keeping only digits, when card data
            // exists. Otherwise it shows a generic card label.
            2 -> if (paymentMethodsContent.creditCardData != null) {
                getString(R.string.booking_card, Utility.digitsOnly(paymentMethodsContent.creditCardData.creditCardLastFour))
            } else {
                getString(R.string.booking_screen_card)
            }
            // Ordinals 3 to 6 show the method's own description, and any other ordinal the cash
            // label.
            3, 4, 5, 6 -> paymentMethodsContent.description
            else -> getString(R.string.booking_screen_cash)
        }
    }

    /**
     * Linear search of the saved methods by id. Returns null when either argument or the list is
     * missing, or when no id matches.
     */
    fun findPaymentMethodContent(paymentMethod: PaymentMethod?): GetPaymentMethodsContent? {

        // The saved payment methods response has loaded.
        if (paymentMethods != null && paymentMethod != null) {
            for (methodsContent in paymentMethods!!) {
                if (methodsContent.paymentMethodId == paymentMethod.id) {
                    return methodsContent
                }
            }
        }
        return null
    }

    /**
     * Handles the answer to BookingCache.requestBookingRoute. Answers for other bookings are
     * ignored.
     */
    @Subscribe
    fun onBookingRouteEvent(bookingRouteResponse: IndexFlag) {
        // The event's index field carries the booking id.
        if (bookingRouteResponse.index == bookingId) {
            val report = HashMap<String, Any>()
            report["isSuccessful"] = true
            var hasRoute = false
            // Cleared on every answer, so a later redraw may request the route again if none was
            // stored.
            routeRequested = false
            if (bookingRouteResponse.enabled) {
                val route = AppPreferences2.getBookingRoute(bookingId)
                if (route != null) {
                    hasRoute = true
                }
                report["hasRoute"] = hasRoute
                if (hasRoute) {
                    RouteLatLngs(route)
                }
            }

            // The report always carries isSuccessful = true. hasRoute is only added when the
            // event's enabled flag is set.
            Jalvibex.event("connectionGetBookingRoute", report)
        }
    }

    /**
     * Requests a live route from the vehicle marker to the current stage's stop. Nothing is
     * requested without a marker position, for bookings that are not current, or once the vehicle
     * has arrived. A RouteHolder ending at that stop is then accepted by
     * handleGoogleRouteResponse.
     */
    fun requestRouteToMarker(marker: ParcelableMarker?) {
        val booking = currentBooking ?: return
        if (GeoUtils.isNull(marker?.position)) {
            return
        }
        // DROP_OFF, and any stage not listed, route to the destination.
        if (booking.isCurrent && booking.bookingStatus != BookingStatus.VehicleArrived) {
            when (booking.bookingStageType) {
                BookingContent.StageType.PICKUP -> {
                    BookingCache.requestActiveRoute(marker!!.position, booking.fromAddressLatLng)
                }
                BookingContent.StageType.VIA_1 -> {
                    BookingCache.requestActiveRoute(marker!!.position, booking.via1AddressLatLng)
                }
                BookingContent.StageType.VIA_2 -> {
                    BookingCache.requestActiveRoute(marker!!.position, booking.via2AddressLatLng)
                }
                else -> {
                    BookingCache.requestActiveRoute(marker!!.position, booking.toAddressLatLng)
                }
            }
        }
    }

    /**
     * FIFO of snapped markers waiting to be shown, drained one at a time by moveTaxi. It is saved
     * and restored across recreation. Each marker is built with a per-point delay in
     * handleSnapToRoad, and moveTaxi waits the marker's createdAt before the next dequeue.
     */
    var snappedPointsQueue: Queue<ParcelableMarker>? = LinkedList()

    /**
     * Turns a snap-to-road response into queued markers. Null points, and points within 25 of the
     * previous kept point (starting from lastSnapped), are dropped. The kept points are then timed
     * across the interval since the last response.
     */
    @Subscribe
    fun handleSnapToRoad(snapToRoadResponse: SnappedRoute) {
        val points = snapToRoadResponse.points
        if (points.size > 0) {
            val addedPoints = LinkedList<LatLng>()
            var lastPoint = lastSnapped
            for (point in points) {
                // The chain of comparisons means a run of closely spaced points collapses into its
                // first point.
                if (!GeoUtils.isNull(point) && (lastPoint == null || !GeoUtils.isWithinDistance(point, lastPoint, 25))) {
                    addedPoints.add(point)
                    lastPoint = point
                }
            }
            // When every point was filtered out, the timing state is left alone, so the next
            // interval keeps growing until its cap.
            if (addedPoints.isEmpty()) {
                return
            }
            lastSnapped = addedPoints.last
            // For example, 6000 ms since the last response with 3 kept points gives 2000 ms per
            // point. A first response, with lastSnapTime 0, is capped at 10000 ms, giving 3333 ms
            // each.
            val currentTime = Calendar.getInstance().timeInMillis
            // Spread the time since the last snap evenly over the new points.
            val delay = (currentTime - lastSnapTime).coerceAtMost(10000L) / addedPoints.size
            lastSnapTime = currentTime
            // Checked before adding, so an idle queue gets a dequeue started below.
            val wasEmpty = snappedPointsQueue!!.isEmpty()
            for (point in addedPoints) {
                val marker = ParcelableMarker(
                    point,
                    snapToRoadResponse.distance,
                    delay,
                    snapToRoadResponse.label
                )
                snappedPointsQueue!!.add(marker)
            }
            // Starts draining when the queue was idle or no dequeue is pending. Otherwise the
            // running chain picks up the new points.
            if (wasEmpty || !handler.hasMessages(MESSAGE_DEQUEUE_SNAPPED_POINTS)) {
                handler.sendEmptyMessage(MESSAGE_DEQUEUE_SNAPPED_POINTS)
            }
        }
    }

    /**
     * Pads the screen's top by the system window inset so content sits below the status bar.
     * Nothing happens without a binding or a drawer state.
     */
    @Subscribe
    fun handleEventInset(e: InsetEvent?) {
        if (_binding != null
            && PresentationController.hasDrawerState()
        ) {
            binding.bookingDetailsScreen.setPadding(
                0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    /**
     * Shows the driver photo once an image for this booking id has loaded. If decoding still
     * fails, the loading placeholders stay.
     */
    @Subscribe
    fun onBitmapLoaded(bitmapLoaded: BitmapLoaded) {
        val booking = currentBooking ?: return
        if (bitmapLoaded.value == bookingId) {
            if (booking.vehicleDetails?.vehicleCallSign != null) {
                val bitmap = ImageController.decodeVehicleImage(booking)
                if (bitmap != null) {
                    binding.driverImageLoading1.visibility = View.GONE
                    binding.driverImage1.visibility = View.VISIBLE
                    binding.driverImage1.setImageBitmap(bitmap)
                    binding.driverImageLoading2.visibility = View.GONE
                    binding.driverImage2.visibility = View.VISIBLE
                    binding.driverImage2.setImageBitmap(bitmap)
                }
            }
        }
    }

    /**
     * When MapPoints reports isVisible, auto-fit is switched off and the my-location button
     * appears so it can be switched back on.
     */
    @Subscribe
    fun handleMapMoving(mapMove: MapPoints) {
        if (mapMove.isVisible) {
            LocationController.isTrackingEnabled = false
            binding.myLocation.show()
        }
    }

    /**
     * Shows the next queued marker and schedules the one after it. Nothing is drained for a
     * booking that is no longer current, and the queue then stays as it is.
     */
    @Subscribe
    fun moveTaxi(e: DequeueSnappedPointEvent) {
        val booking = currentBooking ?: return
        if (booking.isCurrent) {
            // poll returns null on an empty queue. The queue is then still empty, so the `point!!`
            // in the reschedule below is never reached with null.
            val point = snappedPointsQueue!!.poll()
            // A point within 25 of the shown position is dropped without moving the marker, but
            // the chain still continues.
            if (!GeoUtils.isNull(point?.position) && (taxiLocation == null || !GeoUtils.isWithinDistance(
                    point!!.position,
                    taxiLocation!!.position,
                    25
                ))
            ) {
                taxiLocation = point
                TaxiSelection(point!!)
                if (LocationController.isTrackingEnabled) {
                    fitBoundsToMap()
                }
                requestRouteToMarker(taxiLocation)
            }
            // The next marker waits the polled marker's createdAt, so markers come out at the
            // spacing handleSnapToRoad gave them.
            if (!snappedPointsQueue!!.isEmpty()) {
                handler.sendEmptyMessageDelayed(MESSAGE_DEQUEUE_SNAPPED_POINTS, point!!.createdAt)
            }
        }
    }

    /**
     * Goes through onBackPressed. An open sheet is only collapsed by this, and a second call pops
     * the back stack.
     */
    @Subscribe
    fun handleBookingCancellation(event: StartSignal) {
        onBackPressed()
    }

    /**
     * Accepts a route only for an active booking whose destination is the current stage's stop. It
     * then updates the ETA, route and polyline, redraws, refits while tracking and creates a
     * SaveSignal.
     */
    @Subscribe
    fun handleGoogleRouteResponse(googleRouteResponse: RouteHolder) {
        val booking = currentBooking ?: return
        // Routes to any other stop, or for a different stage, are ignored. This covers answers to
        // earlier requests after the stage has moved on.
        if (googleRouteResponse.route.routeType.isActiveBooking && ((booking.bookingStageType == BookingContent.StageType.PICKUP &&
            GeoUtils.isSameLocation(googleRouteResponse.getDestination(), booking.fromAddressLatLng)) ||
                    (booking.bookingStageType == BookingContent.StageType.VIA_1 && GeoUtils.isSameLocation(googleRouteResponse.getDestination(), booking.via1AddressLatLng)) ||
                    (booking.bookingStageType == BookingContent.StageType.VIA_2 && GeoUtils.isSameLocation(googleRouteResponse.getDestination(), booking.via2AddressLatLng)) ||
                    (booking.bookingStageType == BookingContent.StageType.DROP_OFF && GeoUtils.isSameLocation(googleRouteResponse.getDestination(), booking.toAddressLatLng)))
        ) {
            // Seconds are floored to whole minutes and raised to at least 1. For example, 59 s
            // gives 0, shown as 1, and 150 s gives 2.
            taxiArriveEta = TimeUnit.SECONDS.toMinutes(googleRouteResponse.route.durationInSeconds).coerceAtLeast(1L).toInt()
            route = googleRouteResponse.route
            RouteLatLngs(route!!.overviewRoute)
            updateBookingDetails()
            if (LocationController.isTrackingEnabled) {
                fitBoundsToMap()
            }
            SaveSignal()
        }
    }

    /**
     * Stores the vehicle details on the cached booking and redraws. It snaps the reported vehicle
     * position unless isPassengerOnBoardNear says the device location is used instead.
     */
    @Subscribe
    fun handleGetCarDetails(carDetailsResponse: VehicleSelection) {
        if (carDetailsResponse.bookingId == bookingId) {
            val booking = currentBooking ?: return
            // Written onto the booking returned by BookingCache, so later reads of currentBooking
            // see the details when that object is the cached one.
            booking.vehicleDetails = carDetailsResponse.vehicle
            updateBookingDetails()
            // In the passenger-on-board case, positions come from onNewLocation instead.
            if (!LocationController.isPassengerOnBoardNear(booking.bookingStatus)) {
                requestSnapToRoad(booking.vehicleDetails?.vehicleLatLng, booking.vehicleDetails?.vehicleHeading, booking.vehicleDetails?.vehicleCallSign)
            }
        }
    }

    /**
     * Handles each car-location poll result for this booking. A new call sign triggers a details
     * fetch and drops this position; otherwise the position is snapped unless the device location
     * is in use.
     */
    @Subscribe
    fun handleGetCarLocation(getCarLocation: CarLocationResult) {
        if (getCarLocation.bookingId == bookingId) {
            val booking = currentBooking ?: return
            val vehicleCallSign = getCarLocation.result.vehicleCallSign
            if (vehicleCallSign != null && vehicleCallSign != booking.vehicleDetails?.vehicleCallSign) {
                // The vehicle has changed, so we need to fetch the new details.
                GetCarDetails.perform(bookingId)
                return
            }
            // A result with a null call sign is treated as the same vehicle and uses the stored
            // call sign.
            if (!LocationController.isPassengerOnBoardNear(booking.bookingStatus)) {
                requestSnapToRoad(getCarLocation.result.vehicleLatLng, getCarLocation.result.vehicleHeading, booking.vehicleDetails?.vehicleCallSign)
            }
        }
    }

    /**
     * The counterpart to the vehicle-position handlers. Device fixes are snapped only when
     * isPassengerOnBoardNear holds, using the fix's bearing as the heading.
     */
    @Subscribe
    fun onNewLocation(newLocation: LocationFix) {
        val booking = currentBooking ?: return
        val location = newLocation.latLng
        if (LocationController.isPassengerOnBoardNear(booking.bookingStatus)) {
            requestSnapToRoad(location, newLocation.bearing, booking.vehicleDetails?.vehicleCallSign)
        }
    }

    /**
     * For this booking: when BookingCache.isFinished is false, the booking is shown again through
     * PresentationController with the stored pop-to tag; when it is true, applyBookingStatus
     * updates this screen.
     */
    @Subscribe
    fun checkBookingStatus(eventResponse: BookingHolder) {
        if (eventResponse.id == bookingId) {
            val booking = currentBooking ?: return
            // `parameters.getString("POP_TO_TAG")!!` relies on show() having put the tag into the
            // bundle.
            if (!BookingCache.isFinished(booking)) {
                PresentationController.showBooking(booking, parameters.getString("POP_TO_TAG")!!)
            } else {
                applyBookingStatus()
            }
        }
    }

    /**
     * Applies the same decision as checkBookingStatus to app events that name this booking.
     */
    @Subscribe
    fun handleUserEventMessage(eventMessage: AppEventHolder) {
        if (eventMessage.event.bookingId == bookingId) {
            val booking = currentBooking ?: return
            if (!BookingCache.isFinished(booking)) {
                PresentationController.showBooking(booking, parameters.getString("POP_TO_TAG")!!)
            } else {
                applyBookingStatus()
            }
        }
    }

    /**
     * Bundle keys for saved state, the fragment tag, and the message codes used by
     * TrackingHandler.
     */
    companion object {
        const val TAXI_LOCATION = "TAXI_LOCATION"
        const val TAXI_ARRIVE_ETA = "TAXI_ARRIVE_ETA"
        const val SNAPPED_POINTS_QUEUE = "SNAPPED_POINTS_QUEUE"
        const val ROUTE = "ROUTE"
        const val INITIAL_INDEX = 0
        const val TAG = "BookingDetailsFragment"
        /**
         * The three message codes differ, so a single handler can route each message by its what
         * field.
         */
        const val MESSAGE_TRACK = 27
        const val MESSAGE_REFRESH_BOOKING = 28
        const val MESSAGE_DEQUEUE_SNAPPED_POINTS = 29

        /**
         * Creates the screen with the booking id and the tag that back navigation pops to. Both
         * are stored in the bundle that bookingId and the POP_TO_TAG reads rely on.
         */
        @JvmStatic
        fun show(id: Int, popToTag: String) {
            val fragment = BookingDetailsFragment()
            val bundle = Bundle()
            bundle.putInt("BOOKING_ID", id)
            bundle.putString("POP_TO_TAG", popToTag)
            PresentationController.showFragmentDefault(fragment, TAG, bundle)
        }

        /**
         * True only when a fragment is found under TAG and shows the same booking id.
         */
        @JvmStatic
        fun isShowingBooking(bookingId: Int): Boolean {
            val oldFragment = PresentationController.findFragment(TAG) as BookingDetailsFragment?
            return oldFragment != null && oldFragment.bookingId == bookingId
        }
    }

    /**
     * Does nothing while hidden. An open sheet is collapsed first, and the menu is restored. Only
     * from the collapsed state does back pop the stack to the stored tag.
     */
    override fun onBackPressed() {
        if (isVisible) {
            // Any state other than collapsed, including dragging, counts as open here.
            if (sheetBehavior!!.state != BottomSheetBehavior.STATE_COLLAPSED) {
                sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                EventMenu(true, immediate = false)
            } else {
                PresentationController.popBackStackTo(parameters.getString("POP_TO_TAG")!!)
            }
        }
    }

    override fun getScreenName(): String = TAG

    /**
     * Keeps the newest payment methods list and redraws, so the payment row can now resolve the
     * booking's method.
     */
    @Subscribe
    fun handlePaymentMethodsUpdated(paymentMethodsUpdated: PaymentMethodsState) {
        paymentMethods = paymentMethodsUpdated.content
        updateBookingDetails()
    }
}
