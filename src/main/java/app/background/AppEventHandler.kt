package app.background

import android.os.Handler
import android.os.Message
import app.core.EventBuses
import app.model.AlertMessage
import app.model.AppEventHolder
import app.model.SwipeSignal
import app.ui.screens.BookingDetailsFragment
import app.ui.screens.PlaceBookingFragment
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feed.CheckLoyaltyTransactionCache
import com.ralvirex.premiumapp3.feed.GetAppEventsForUser
import com.ralvirex.premiumapp3.feed.GetRecentAddresses
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.feeddata.LoyaltyAppEventDetails
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Objects
import java.util.Queue

/**
 * Fetched events are queued, reduced to one per booking, then shown one at a time by the polling
 * handler.
 */
object AppEventHandler {
    /**
     * Handler() binds to the looper of the creating thread, so this object must first be touched
     * on a looper thread.
     */
    private val handler = MessageHandler()
    /**
     * Guarded by synchronized(eventQueue) both when filled and when drained by the handler.
     */
    private val eventQueue: Queue<AppEvent> = LinkedList()

    init {
        // Runs once, on first access, so @Subscribe delivery starts only after something
        // references this object.
        EventBuses.register(this)
    }

    /**
     * Caller must hold the eventQueue lock. Keeps one event per booking. For example,
     * [Dispatched#7, LocationUpdate#7] keeps Dispatched#7, while [Dispatched#7, Arrived#7] keeps
     * Arrived#7.
     */
    private fun deduplicateQueue() {
        if (eventQueue.isEmpty()) return
        val deduplicatedQueue = LinkedHashMap<Int, AppEvent>()

        // Remove events that have become irrelevant once a relevant one has been found
        for (event in eventQueue) {
            val retainedEvent = deduplicatedQueue[event.bookingId]

            if (retainedEvent != null && isNotifiableEvent(retainedEvent)) {
                if (isNotifiableEvent(event)) {
                    // LinkedHashMap keeps a key's original position on re-put, so removing first
                    // moves the booking to the end in arrival order.
                    deduplicatedQueue.remove(event.bookingId)
                    deduplicatedQueue[event.bookingId] = event
                }
            } else {
                deduplicatedQueue.remove(event.bookingId)
                deduplicatedQueue[event.bookingId] = event
            }
        }

        // Drop events whose status the booking already has
        val significantEventQueue: Queue<AppEvent> = LinkedList()

        for (entry in deduplicatedQueue) {
            val event = entry.value
            // Old stage and status must be read before the records are updated below, or every
            // comparison would match the new state.
            val booking = BookingCache.findBooking(entry.key)
            val oldStage = booking?.bookingStage
            val oldStatus = booking?.bookingStatus

            // Store the new state on every cached record of this booking
            val bookingId = event.bookingId
            // Every cached record with this id is updated, not just the one findBooking returned.
            for (bookingRecord in BookingCache.bookings) {
                if (bookingRecord.bookingId == bookingId) {
                    bookingRecord.setBookingState(event)
                }
            }
            BookingCache.sortBookings()

            SwipeSignal()

            when (event.eventType) {
                AppEventType.BookingDispatched -> if (oldStatus != BookingStatus.Dispatched) {
                    significantEventQueue.add(event)
                }

                AppEventType.BookingCancelled -> if (oldStatus != BookingStatus.Cancelled) {
                    significantEventQueue.add(event)
                }

                AppEventType.VehicleArrived -> if (oldStatus != BookingStatus.VehicleArrived) {
                    significantEventQueue.add(event)
                }

                AppEventType.PassengerOnBoard -> {
                    // Stage changes while on board keep the same status, so the stage is compared too
                    val newStage = event.details?.takeIf { it.isNotBlank() }?.toInt()

                    // Objects.equals treats two null stages as equal.
                    if (oldStatus != BookingStatus.PassengerOnBoard || !Objects.equals(oldStage, newStage)) {
                        significantEventQueue.add(event)
                    }
                }


                // BookingProgressed corresponds to the Stopped status.
                AppEventType.BookingProgressed -> if (oldStatus != BookingStatus.Stopped) {
                    significantEventQueue.add(event)
                }

                AppEventType.BookingCompleted -> if (oldStatus != BookingStatus.Completed) {
                    significantEventQueue.add(event)
                }

                AppEventType.BookingCompletedNoFare -> if (oldStatus != BookingStatus.NoFare) {
                    significantEventQueue.add(event)
                }

                AppEventType.BookingCreated -> if (oldStatus != BookingStatus.Confirmed) {
                    significantEventQueue.add(event)
                }
                else -> significantEventQueue.add(event)
            }


        }
        // Replace queue contents with reduced events
        eventQueue.clear()
        // The queue now holds at most one event per booking, in the map's order.
        eventQueue.addAll(significantEventQueue)
    }

    @Subscribe
    fun handleGetAppEventsForUser(getAppEventsForUser: GetAppEventsForUser) {
        if (getAppEventsForUser.state == Tasks.State.SUCCESS) {
            // Save last update timestamp
            val profile = ProfileController.profile
            // The timestamp is saved before the events are queued, so the next fetch starts from
            // this payload's lastEvent.
            profile.lastEventUpdate = getAppEventsForUser.payload.lastEvent

            ProfileController.cacheProfile(profile)

            val appEvents = getAppEventsForUser.payload.userEvents

            synchronized(eventQueue) {
                // userEvents must be non-null on a successful result, or this throws.
                eventQueue.addAll(appEvents!!)
                deduplicateQueue()
            }
        }
    }

    /**
     * Payment and location events never displace a retained notifiable event for the same booking.
     */
    private fun isNotifiableEvent(event: AppEvent): Boolean {
        return event.eventType != AppEventType.PaymentAuthorization && event.eventType != AppEventType.PaymentCancellation && event.eventType != AppEventType.LocationUpdate
    }

    private fun isServiceReady(): Boolean {
        return ServiceController.hasResumed && ServiceController.isInitialised && ProfileController.isSignedIn
    }

    fun fetchEvents() {
        if (isServiceReady()) {
            GetAppEventsForUser.perform(ProfileController.profile.lastEventUpdate)
        }
    }

    private fun showNotification(event: AppEvent) {
        // Built for every dequeued event, including ones not displayed.
        AppEventHolder(event)
        if (event.displayEventToUser) {
            when (event.eventType) {
                AppEventType.BookingDispatched ->                     // skipped while a screen already shows this booking
                    if (!PlaceBookingFragment.hasBookingId(event.bookingId) && !BookingConfirmationFragment.isShowingBooking(event.bookingId) && !BookingDetailsFragment.isShowingBooking(
                            event.bookingId
                        )
                    ) {
                        AlertMessage(
                            R.string.notification_booking_dispatched_title,
                            R.string.notification_booking_dispatched_info,
                            R.color.pickup_colour,
                            15000
                        )
                    }

                AppEventType.VehicleArrived -> {

                    if (!PlaceBookingFragment.hasBookingId(event.bookingId) && !BookingConfirmationFragment.isShowingBooking(event.bookingId) && !BookingDetailsFragment.isShowingBooking(
                            event.bookingId
                        )
                    ) {
                        // No alert if the booking is not cached.
                        val booking = BookingCache.findBooking(event.bookingId)
                        if (booking != null) {
                            var details: String? = null
                            var notificationMessage: String

                            val vehicleDetails = booking.vehicleDetails
                            if (vehicleDetails != null) {
                                // Empty parts are skipped and the rest joined with ", ". For
                                // example, "Silver", "", "Corolla", "AB12" gives "Silver, Corolla,
                                // AB12". All four fields must be non-null.
                                details =
                                    listOf(vehicleDetails.vehicleColour, vehicleDetails.vehicleMake, vehicleDetails.vehicleModel, vehicleDetails.vehicleRegistrationNumber).filter { it.isNotEmpty() }.joinToString()
                            }

                            // If every vehicle field is empty, the join is empty and the no-info
                            // message is used.
                            notificationMessage = if (details.isNullOrEmpty()) ApplicationInstance.context!!.getString(R.string.notification_booking_vehicle_arrived_no_info) else ApplicationInstance.context!!.getString(R.string.notification_booking_vehicle_arrived_info, details)

                            val notificationTitle = ApplicationInstance.context!!.getString(R.string.notification_booking_vehicle_arrived_title)


                            AlertMessage(
                                notificationTitle,
                                notificationMessage,
                                R.color.pickup_colour,
                                15000
                            )
                        }
                    }
                }

                // BookingCompletedNoFare also shows the cancelled text and colour.
                AppEventType.BookingCompletedNoFare, AppEventType.BookingCancelled -> {
                    // No prompt for a cancelled card booking that is open in PlaceBookingFragment
                    var showPrompt = true
                    if (event.eventType == AppEventType.BookingCancelled) {
                        val cancelledEventBookingId = event.bookingId
                        val placeBookingFragment =
                            PresentationController.findFragment<PlaceBookingFragment>(
                                "PlaceBookingFragment"
                            )
                        val booking = placeBookingFragment?.placeBookingController?.bookingContent
                        var activeBookingId: Int? = null
                        if (booking != null) {
                            activeBookingId = booking.bookingId
                        }
                        // The prompt is suppressed only when the open booking is the cancelled one
                        // and its payment type is card.
                        if (activeBookingId != null && activeBookingId == cancelledEventBookingId) {
                            val booking2 = placeBookingFragment?.placeBookingController?.bookingContent
                            if (booking2 != null) {
                                val paymentMethod = booking2.paymentMethod
                                if (paymentMethod != null) {
                                    val paymentType = paymentMethod.paymentType
                                    if (paymentType != null) {
                                        if (paymentType.isCard) {
                                            showPrompt = false
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (showPrompt) {
                        AlertMessage(
                            R.string.event_booking_cancelled,
                            R.string.event_booking_cancelled_msg,
                            R.color.red,
                            5000
                        )
                    }
                }

                AppEventType.BookingCompleted -> {
                    // Loyalty and rating are skipped while either screen is showing. The refresh
                    // calls further down still run.
                    if (!PresentationController.isFragmentShowing("PlaceBookingFragment")
                        && !PresentationController.isFragmentShowing("RateBookingFragment")
                    ) {
                        // Get loyalty prices if enabled
                        val booking = BookingCache.findBooking(event.bookingId)


                        if (booking != null) {
                            if (SettingsController.isLoyaltyEnabled()) {
                                try {
                                    // A parse failure is swallowed so the rating check below still
                                    // runs.
                                    val loyaltyPrices = Gson().fromJson(event.details, LoyaltyAppEventDetails::class.java)
                                    if (loyaltyPrices != null) {
                                        BookingCache.findBooking(booking.bookingId)?.let { storedBooking ->
                                            storedBooking.loyaltyPrice = loyaltyPrices.loyaltyPrice
                                            storedBooking.loyaltyReward = loyaltyPrices.loyaltyReward
                                            storedBooking.loyaltyScheme = loyaltyPrices.loyaltyScheme
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                            }

                            // Only for a booking with no vendor rating that has not already been
                            // prompted for its id.
                            if (SettingsController.isRatingEnabled() &&
                                booking.canRate() &&
                                booking.vendorRating == 0 &&
                                booking.hasVehicleDetails() &&
                                !AppPreferences2.isRatingPrompted(booking.bookingId)
                            ) {
                                PresentationController.instance.showRateBookingDialog(booking)
                            }
                        }
                    }

                    // Runs for every displayed BookingCompleted, whether or not the rating path
                    // ran.
                    GetRecentAddresses.perform()
                    AddressController.instance.fetchRecentAddressesForLocation()
                    BookingCache.requestBooking(event.bookingId)
                    CheckLoyaltyTransactionCache.clearCache()
                }
                else -> return
            }
        }

    }

    /**
     * Each call starts another self-reposting HANDLE loop. FETCH is guarded by hasMessages, and
     * its first run is 5 s later.
     */
    fun startPolling() {
        if (isServiceReady()) {
            handler.sendEmptyMessage(MESSAGE_HANDLE)
            if (!handler.hasMessages(MESSAGE_FETCH)) handler.sendEmptyMessageDelayed(MESSAGE_FETCH, 5000L)
        }
    }

    private class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            // Reposts regardless of readiness. fetchEvents checks readiness itself.
            if (msg.what == MESSAGE_FETCH) {
                fetchEvents()
                this.sendEmptyMessageDelayed(MESSAGE_FETCH, FETCH_FREQUENCY.toLong())
            } else if (msg.what == MESSAGE_HANDLE) {
                if (isServiceReady()) {
                    // deal with event queue
                    synchronized(eventQueue) {
                        // At most one event per 100 ms tick, taken from the queue head.
                        if (eventQueue.size > 0) {
                            val event = eventQueue.remove()
                            showNotification(event)
                        }
                    }
                }
                // Reposted even when not ready, so the drain loop keeps running.
                this.sendEmptyMessageDelayed(MESSAGE_HANDLE, 100)
            }
        }
    }

    private const val MESSAGE_HANDLE = 2
    private const val MESSAGE_FETCH = 1
    /**
     * Milliseconds, since it is passed to sendEmptyMessageDelayed: 30 s between fetches.
     */
    private const val FETCH_FREQUENCY = 30000
}
