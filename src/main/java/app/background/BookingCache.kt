/*
 * Keeps the app's bookings in memory in a sorted list and turns server task results, received as
 * events, into cache updates and follow-up signal objects. Request methods such as
 * refreshBookings, requestBooking, requestBookingRoute and releaseBooking start feed tasks, and
 * the matching @Subscribe handlers then update bookings or chain further tasks. Two such chains
 * are booking route → road snapping → saved route, and route cache miss → Google route → cache.
 * isOngoing, isPending and isFinished classify a booking from its status ordinal, its pre-book
 * flag, its pickup date and a settings switch.
 */
package app.background

import android.os.AsyncTask
import app.core.EventBuses
import app.model.BookingHolder
import app.model.CarLocationResult
import app.model.DialogConfig
import app.model.EnabledFlag
import app.model.IdHolder
import app.model.IndexFlag
import app.model.NavigateSignal
import app.model.ResumeSignal
import app.model.RouteHolder
import app.model.SnappedRoute
import app.model.StartSignal
import app.model.StopSignal
import app.model.SwipeSignal
import app.model.VehicleSelection
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.feed.AppCancelBooking
import com.ralvirex.premiumapp3.feed.CheckRouteCache
import com.ralvirex.premiumapp3.feed.GetAppBookingById
import com.ralvirex.premiumapp3.feed.GetAppBookingListForUser
import com.ralvirex.premiumapp3.feed.GetBookingRoute
import com.ralvirex.premiumapp3.feed.GetCarDetails
import com.ralvirex.premiumapp3.feed.GetCarLocation
import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.feed.GetPointSnapToRoad
import com.ralvirex.premiumapp3.feed.GetRouteSnapToRoad
import com.ralvirex.premiumapp3.feed.RateJourney
import com.ralvirex.premiumapp3.feed.ReleaseBooking
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PresentationControllerShowBookingCancellationFailureClosure
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.Route
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.jalvibex.library.Jalvibex
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.LinkedList

/**
 * The BookingCache object acts as an in-memory cache for booking data.
 * It listens for booking-related events and updates the cache accordingly.
 */
internal object BookingCache {

    /**
     * Shared mutable list that callers read directly; it stays in BookingComparator order because
     * each method here that adds or removes entries calls sortBookings afterwards.
     */
    @JvmField
    val bookings = mutableListOf<BookingContent>()
    /**
     * Time of the last list request; null means the next refreshBookings call always fetches.
     */
    private var lastFetchTime: Calendar? = null

    // Asynchronous tasks
    private var activeRouteTask: AsyncTask<Void?, Void?, Route?>? = null
    var confirmedRouteTask: AsyncTask<Void?, Void?, Route?>? = null
    /**
     * Holds the Google route request started on a route-cache miss in handleCheckRouteCache, so
     * clear can cancel it.
     */
    var routeSnapTask: AsyncTask<Void?, Void?, Tasks.Result<GetGoogleRoute?>?>? = null
    var snapToRoadTask: AsyncTask<Void?, Void?, Tasks.Result<GetPointSnapToRoad?>?>? = null

    init {
        EventBuses.register(this)
    }

    /**
     * Adds a booking to the cache and re-sorts it.  If the booking already exists, it
     * is replaced with the new information.
     *
     * @param booking The BookingContent object to add or update.
     */
    @JvmStatic
    fun addBooking(booking: BookingContent) {
        Jalvibex.setAttribute("Booking ID", booking.bookingId)
        Jalvibex.setAttribute("Booking Ref", booking.authorizationReference)

        // Replacing by bookingId means repeated addBooking calls for one id leave a single entry;
        // for example, a refreshed booking 42 replaces the old booking 42 instead of duplicating
        // it.
        val existing = findBooking(booking.bookingId)
        existing?.let {
            bookings.remove(it)
        }
        bookings.add(booking)
        // add appends at the end, so the list is re-sorted after every insert.
        sortBookings()
        SwipeSignal()
    }

    @JvmStatic
    fun requestBooking(bookingId: Int) {
        // Does nothing before ServiceController is initialised, and no result handler runs in that
        // case.
        if (ServiceController.isInitialised) {
            GetAppBookingById.perform(bookingId)
        }
    }

    /**
     * Checks if a booking is currently ongoing.
     *
     * @param booking The booking to check.
     * @return True if the booking is ongoing, false otherwise.
     */
    @JvmStatic
    fun isOngoing(booking: BookingContent): Boolean {
        val status = booking.bookingStatus
        // A non pre-book booking counts as ongoing only when the settings switch is on and its
        // status is Confirmed or BookedActive; every other non pre-book case reaches the final
        // false.
        if (!booking.isPreBook) {
            if (SettingsController.confirmedBookingsAreActive()
                && (status == BookingStatus.Confirmed || status == BookingStatus.BookedActive)
            ) {
                return true
            }
        }
        if (booking.isPreBook) {
            var valid: Boolean = false
            // A missing or unreadable pickup date throws into the catch and leaves valid false, so
            // ordinals 0 and 11 then count as not ongoing.
            try {
                // For PreBookings use the BookingStatus along with the pickup date
                valid = Calendar.getInstance().before(booking.getUTCPickupDate())
            } catch (ignored: Exception) {
                // ignored
            }
            // Statuses are matched by their ordinal
            when (status.ordinal) {
                // Example: a pre-book with ordinal 0 and pickup tomorrow is ongoing; the same
                // booking after its pickup time is not.
                0, 11 -> return valid

                // These ordinals count as ongoing whatever the pickup date.
                5, 6, 7 -> return true

                else -> return false
            }
        } else {
            return false
        }
    }


    /**
     * Checks if a booking is pending.
     *
     * @param booking The booking to check.
     * @return True if the booking is pending, false otherwise.
     */
    @JvmStatic
    fun isPending(booking: BookingContent): Boolean {
        val status = booking.bookingStatus
        // Only non pre-book bookings can be pending; a pre-book always reaches the final false.
        if (!booking.isPreBook) {
            // Jobs at confirmation are not pending
            if (SettingsController.confirmedBookingsAreActive()
                && (status == BookingStatus.Confirmed
                        || status == BookingStatus.BookedActive)
            ) {
                return false
            }
            var valid: Boolean = false
            try {
                // Same date check as isOngoing: valid is true only while now is before the pickup
                // date, and false if reading the date throws.
                valid = Calendar.getInstance().before(booking.getUTCPickupDate())
            } catch (ignored: Exception) {
                // ignored
            }
            // Statuses are matched by their ordinal
            when (status.ordinal) {
                // Ordinals 0 and 11 depend on the pickup date; 5, 6 and 7 are always pending; all
                // others are not.
                0, 11 -> return valid

                5, 6, 7 -> return true

                else -> return false
            }
        } else {
            return false
        }
    }

    /**
     * Counts bookings whose isActive is true; returns 0 for an empty cache.
     */
    fun countActive(): Int {
        var count = 0
        for (booking in bookings) {
            if (booking.isActive) {
                count++
            }
        }
        return count
    }

    /**
     * Linear search returning the first entry with this id, or null if none matches.
     */
    fun findBooking(bookingId: Int): BookingContent? {
        for (booking in bookings) {
            if (booking.bookingId == bookingId) {
                return booking
            }
        }
        return null
    }

    /**
     * Finds the first active booking in the cache.
     *
     * @return The active BookingContent object, or null if none is found.
     */
    fun findActiveBooking(): BookingContent? {
        // Returns the first active booking in the current sorted order, so BookingComparator
        // decides which one wins when several are active.
        for (booking in bookings) {
            if (booking.isActive) {
                return booking
            }
        }
        return null
    }

    /**
     * Refreshes the booking list from the server.
     * Throttled to once per minute unless force is true.
     *
     * @param force If true, forces a refresh regardless of last fetch time.
     */
    fun refreshBookings(force: Boolean) {
        // The cutoff is now minus one minute, and a fetch runs when the cutoff is after
        // lastFetchTime, meaning more than a minute has passed. Example: last fetch at 10:00:00; a
        // call at 10:00:30 gives cutoff 09:59:30 and is skipped, while a call at 10:01:05 gives
        // 10:00:05 and fetches.
        val calendar2: Calendar? = Calendar.getInstance()
        calendar2?.add(Calendar.MINUTE, -1)
        if (force || (null == lastFetchTime) || calendar2?.after(lastFetchTime)!!) {
            // Stamped before the request starts, so calls made while it runs are throttled too; a
            // failed list request resets it to null.
            lastFetchTime = Calendar.getInstance()
            GetAppBookingListForUser.perform()
        }
    }

    fun requestBookingRoute(bookingId: Int) {
        GetBookingRoute.perform(bookingId)
    }

    fun requestActiveRoute(
        origin: LatLng?,
        destination: LatLng?
    ) {
        // A null origin or destination makes the call a no-op and leaves any running task
        // untouched.
        if (null != origin && null != destination) {
            if (null != activeRouteTask) {
                // Cancelling the previous lookup keeps only the newest active route request
                // running.
                activeRouteTask?.cancel(true)
            }
            // Both vias are null, so the route runs from origin to destination only; the result
            // arrives in handleCheckRouteCache.
            activeRouteTask = CheckRouteCache.perform(
                origin,
                null,
                null,
                destination,
                GetGoogleRoute.RouteType.ACTIVE_BOOKING
            )
        }
    }

    @Subscribe
    fun handleBookingCanceled(appCancelBooking: AppCancelBooking) {
        // Created for every state, before the state is checked.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        when (appCancelBooking.state) {
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> {
                val aController: PresentationController =
                    PresentationController
                // May be null if the booking is not cached; the null is passed on to the dialog's
                // cancel closure.
                val booking: BookingContent? =
                    findBooking(appCancelBooking.bookingId)
                DialogConfig(
                    R.string.booking_cancellation_failed_title,
                    R.string.booking_cancellation_failed,
                    R.string.booking_cancellation_close,
                    R.string.booking_cancellation_call,
                    CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
                    onCancel = PresentationControllerShowBookingCancellationFailureClosure(booking)
                )
            }

            Tasks.State.SUCCESS -> {
                val booking: BookingContent? =
                    findBooking(appCancelBooking.bookingId)
                booking?.setBookingCancelled()
                // The list is re-sorted after the change, even when no cached booking matched the
                // id.
                sortBookings()
                StartSignal()
            }

            else -> {}
        }
    }

    @Subscribe
    fun handleCheckRouteCache(checkRouteCache: CheckRouteCache) {
        val type = checkRouteCache.routeType
        // Only active-booking and confirmed route types are handled; other route types are ignored
        // here.
        if (type.isActiveBooking || checkRouteCache.routeType.isConfirmed) {
            // On a cache hit the stored route is used directly. On a miss the route is requested
            // from Google with the same points and type, and that result comes back through
            // handleGetGoogleRoute.
            if (checkRouteCache.isSuccess) {
                val route: Route = checkRouteCache.result
                RouteHolder(route)
            } else {
                routeSnapTask = GetGoogleRoute.perform(
                    checkRouteCache.origin,
                    checkRouteCache.via1,
                    checkRouteCache.via2,
                    checkRouteCache.destination,
                    checkRouteCache.routeType,
                    SettingsController.googleApiKey()
                )
            }
        }
    }

    @Subscribe
    fun handleGetAppBookingById(getAppBookingById: GetAppBookingById) {
        when (getAppBookingById.state) {
            // Failure reports only the id; on success the booking is added to the cache before
            // BookingHolder is created.
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> IdHolder(getAppBookingById.bookingId)
            Tasks.State.SUCCESS -> {
                addBooking(getAppBookingById.payload.content)
                BookingHolder(
                    getAppBookingById.bookingId,
                    getAppBookingById.payload.content
                )
            }
            else -> {}
        }
    }

    @Subscribe
    fun handleGetAppBookingListForUser(getAppBookingListForUser: GetAppBookingListForUser) {
        // Set for every state, failure included.
        ServiceController.profileLoaded = true
        when (getAppBookingListForUser.state) {
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> {
                // Clearing lastFetchTime lets the next refreshBookings call retry at once instead
                // of waiting a minute.
                lastFetchTime = null
                ServiceController.updateUiState()
                StopSignal()
            }

            Tasks.State.SUCCESS -> {
                val content: Collection<BookingContent>? =
                    getAppBookingListForUser.payload.content
                // The whole list is replaced, not merged; a null or empty payload leaves the cache
                // empty.
                bookings.clear()
                if (null != content && !content.isEmpty()) {
                    bookings.addAll(content)
                }
                sortBookings()
                ServiceController.updateUiState()
                ResumeSignal()
            }

            else -> {}
        }
    }

    @Subscribe
    fun handleGetBookingRoute(getBookingRoute: GetBookingRoute) {
        // Failure gives IndexFlag false. Success starts road snapping of the decoded polyline, and
        // handleGetRouteSnapToRoad later creates IndexFlag true.
        when (getBookingRoute.state) {
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> IndexFlag(
                getBookingRoute.bookingId,
                false
            )

            Tasks.State.SUCCESS -> GetRouteSnapToRoad.perform(
                getBookingRoute.bookingId,
                ArrayList(
                    PolyUtil.decode(
                        getBookingRoute.payload.bookingRoute
                    )
                ),
                SettingsController.googleApiKey()
            )

            else -> {}
        }
    }

    @Subscribe
    fun handleGetCarDetails(getCarDetails: GetCarDetails) {
        if (getCarDetails.state === Tasks.State.SUCCESS) {
            // Marks the vehicle content as loaded before it is passed on in VehicleSelection.
            getCarDetails.payload.content.loaded = true
            LocationController.updateProximity(getCarDetails.payload.vehicleLatLng)
            VehicleSelection(
                getCarDetails.bookingId,
                getCarDetails.payload.content
            )
        }
    }

    @Subscribe
    fun handleGetCarLocation(getCarLocation: GetCarLocation) {
        if (getCarLocation.state === Tasks.State.SUCCESS) {
            LocationController.updateProximity(getCarLocation.payload.vehicleLatLng)
            CarLocationResult(getCarLocation.bookingId, getCarLocation.payload)
        }
    }

    @Subscribe
    fun handleGetGoogleRoute(getGoogleRoute: GetGoogleRoute) {
        // Both branches do the same thing: a successful route is added to CheckRouteCache's cache
        // and then wrapped in RouteHolder. Failures and other route types do nothing.
        if (getGoogleRoute.routeType.isActiveBooking) {
            when (getGoogleRoute.state) {
                Tasks.State.SUCCESS -> {
                    val route: Route = Route(getGoogleRoute)
                    CheckRouteCache.addToCache(route)
                    RouteHolder(route)
                }

                else -> {}
            }
        } else if (getGoogleRoute.routeType.isConfirmed) {
            when (getGoogleRoute.state) {
                Tasks.State.SUCCESS -> {
                    val route: Route = Route(getGoogleRoute)
                    CheckRouteCache.addToCache(route)
                    RouteHolder(route)
                }

                else -> {}
            }
        }
    }

    @Subscribe
    fun handleGetPointSnapToRoad(getPointSnapToRoad: GetPointSnapToRoad) {
        when (getPointSnapToRoad.state) {
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> {
                // On failure the unsnapped input path is used as it is, so a SnappedRoute with the
                // same heading and call sign is produced either way.
                val snapResult = LinkedList(
                    getPointSnapToRoad.path
                )
                SnappedRoute(snapResult, getPointSnapToRoad.heading, getPointSnapToRoad.callSign)
            }

            Tasks.State.SUCCESS -> {
                val snapPath = LinkedList<LatLng>()
                for (snapResponse in getPointSnapToRoad.payload) {
                    snapPath.add(snapResponse.point)
                }
                SnappedRoute(snapPath, getPointSnapToRoad.heading, getPointSnapToRoad.callSign)
            }

            else -> {}
        }
    }

    @Subscribe
    fun handleGetRouteSnapToRoad(getRouteSnapToRoad: GetRouteSnapToRoad) {
        when (getRouteSnapToRoad.state) {
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> {
                // On failure the raw path is saved, so a route is stored and IndexFlag reports
                // true even when snapping fails.
                AppPreferences2.saveBookingRoute(
                    getRouteSnapToRoad.bookingId,
                    PolyUtil.encode(getRouteSnapToRoad.path)
                )
                IndexFlag(getRouteSnapToRoad.bookingId, true)
            }

            Tasks.State.SUCCESS -> {
                val snapRoute = LinkedList<LatLng>()
                for (snapResponse in getRouteSnapToRoad.payload) {
                    snapRoute.add(snapResponse.point)
                }
                val original = getRouteSnapToRoad.path
                // The original first and last points are added around the snapped points. Example:
                // original [A, B, C] snapped to [b1, b2] is saved as [A, b1, b2, C]; a null or
                // empty original adds nothing.
                if (null != original && !original.isEmpty()) {
                    snapRoute.addFirst(original[0])
                    snapRoute.addLast(original[original.size - 1])
                }
                AppPreferences2.saveBookingRoute(
                    getRouteSnapToRoad.bookingId,
                    PolyUtil.encode(snapRoute)
                )
                IndexFlag(getRouteSnapToRoad.bookingId, true)
            }

            else -> {}
        }
    }

    @Subscribe
    fun handleRateJourney(rateJourney: RateJourney) {
        // Failure gives EnabledFlag false. On success the cached booking, if present, gets the
        // rating before EnabledFlag true is created.
        when (rateJourney.state) {
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> EnabledFlag(false)
            Tasks.State.SUCCESS -> {
                val content: BookingContent? =
                    findBooking(rateJourney.bookingId)
                content?.setVendorRating(rateJourney.rating)
                EnabledFlag(true)
            }

            else -> {}
        }
    }

    @Subscribe
    fun handleReleaseBooking(releaseBooking: ReleaseBooking) {
        // Only a successful release creates NavigateSignal; failures are ignored.
        if (releaseBooking.state === Tasks.State.SUCCESS) {
            NavigateSignal()
        }
    }

    fun releaseBooking(bookingId: Int) {
        ReleaseBooking.perform(bookingId)
    }

    fun clear() {
        // Cancels all four tasks, empties the cache and resets lastFetchTime so the next
        // refreshBookings call fetches at once; the object stays registered for events.
        activeRouteTask?.cancel(true)
        confirmedRouteTask?.cancel(true)
        routeSnapTask?.cancel(true)
        snapToRoadTask?.cancel(true)
        bookings.clear()
        lastFetchTime = null
    }

    fun isFinished(bookingContent: BookingContent): Boolean {
        // Example: a pre-book with ordinal 8 is neither ongoing nor pending, so it is finished.
        return !isOngoing(bookingContent) && !isPending(bookingContent)
    }

    fun sortBookings() {
        bookings.sortWith(BookingComparator)
    }

    /**
     * Orders by status group first: ordinals 8–10, then 5–7, then all others. Within a group,
     * equal pickup dates compare equal. If both bookings are upcoming the earlier pickup comes
     * first; otherwise the later pickup comes first. Example: two ordinal-5 bookings at 09:00 and
     * 11:00 sort 09:00 first when both are upcoming, and 11:00 first otherwise.
     */
    object BookingComparator : Comparator<BookingContent> {
        override fun compare(lhs: BookingContent, rhs: BookingContent): Int {
            var position1 = 0
            var position2 = 0
            // Statuses are grouped by their ordinal; a higher group sorts later
            when (lhs.bookingStatus.ordinal) {
                5, 6, 7 -> position1 = 2

                8, 9, 10 -> position1 = 1

                else -> position1 = 3
            }
            when (rhs.bookingStatus.ordinal) {
                5, 6, 7 -> position2 = 2

                8, 9, 10 -> position2 = 1

                else -> position2 = 3
            }
            if (position1 == position2) {
                if (lhs.utcPickupDate
                    == rhs.utcPickupDate)
                    return 0
                val sorted: Boolean =
                    if (lhs.isUpcoming && rhs.isUpcoming)
                        lhs.getUTCPickupDate().after(rhs.getUTCPickupDate())
                    else
                        lhs.getUTCPickupDate().before(rhs.getUTCPickupDate())
                // A return of 1 places lhs after rhs.
                return if (sorted) 1 else -1
            } else return if (position1 > position2) 1 else -1
        }
    }
}
