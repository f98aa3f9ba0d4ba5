/*
 * Runs the booking flow from offer search to a found driver, keeping one shared static instance
 * whose state field records the current stage. A search result triggers an offer confirmation;
 * success moves to periodic booking checks, while a 3D Secure answer hands the flow to a WebView
 * whose page events switch to polling the card transaction status. Delayed messages on one handler
 * drive each poll: booking refresh, transaction check or a new search. Event-bus subscribers read
 * each result and either reschedule a poll or settle the state. Every state change is followed by
 * constructing an OptionalIdSignal.
 */
package com.ralvirex.premiumapp3.services;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.AppConfirmOffer;
import com.ralvirex.premiumapp3.feed.CheckTransactionStatus;
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp;
import com.ralvirex.premiumapp3.feeddata.AppConfirmOfferResult;
import com.ralvirex.premiumapp3.feeddata.AppEvent;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferPappResult;
import com.ralvirex.premiumapp3.feeddata.TransactionStatusResult;
import com.ralvirex.premiumapp3.services.data.JourneyDetails;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.premiumapp3.utils.Utility;
import com.jalvibex.library.Jalvibex;

import app.background.BookingCache;
import app.background.TimeoutRunnable;
import app.core.EventBuses;
import app.model.AppEventHolder;
import app.model.BookingHolder;
import app.model.IdHolder;
import app.model.OptionalIdSignal;

import java.util.Calendar;
import java.util.Currency;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

/**
 * The nested WebView client and the handler reach this class only through the static instance, so
 * getInstance must have run before either of them receives a callback.
 */
public class PlaceBookingController {
    /**
     * Copied into journeyDetails on every startSearch; bookPickupForLater sets it to true and
     * reset clears it.
     */
    public boolean detectDuplicateBookings;
    /**
     * Set only for bookings that are not pre-booked, to now plus the configured
     * bookingConfirmationTimeout seconds; once it has passed, updateStateFor reports a found
     * driver with the timed-out flag set.
     */
    public Calendar confirmationDeadline;
    public boolean forceAsap;
    public static PlaceBookingController instance;
    public boolean confirmationTimedOut;
    public JourneyDetails journeyDetails;
    public Calendar cancelDeadline;
    /**
     * Chooses the delay of the next booking check: true gives 1000 ms and false 15000 ms. It
     * starts true and turns false once the first booking status for the current booking arrives.
     */
    public boolean fastPolling;
    /**
     * Set once the 3D Secure flow has returned or a page load has failed; after that, page
     * callbacks and onPageLoadFailed leave the state alone until reset.
     */
    public boolean transactionChecked;
    public BookingController bookingController;
    public BookingContent bookingContent;
    public final BookingHandler bookingHandler;

    /**
     * Current stage of the flow; every handler reads or replaces it, and several handlers act only
     * in particular stages.
     */
    public BookingState state;
    public boolean preBook;
    /**
     * Thirty seconds after the 3D Secure flow returns; transaction polls that end in neither
     * accepted nor declined keep rescheduling until this passes.
     */
    public Calendar transactionDeadline;
    public String errorMessage;
    /**
     * Kept so a later startSearch can cancel a search that is still running before it starts
     * another.
     */
    public AsyncTask<Void, Void, Tasks.Result<SearchBestOfferPapp>> searchTask;
    public AsyncTask<Void, Void, Tasks.Result<AppConfirmOffer>> confirmOfferTask;

    /**
     * Watches the 3D Secure pages loaded in a WebView, updates the controller's stage from their
     * URLs, and keeps a 20 second timer that runs TimeoutRunnable unless a load finishes or fails
     * first.
     */
    public static class PageLoadWebViewClient extends WebViewClient {
        public final Runnable timeoutRunnable;

        public final Handler handler;

        /**
         * new Handler() binds to the constructing thread's Looper, so the client has to be created
         * on a thread that has one, normally the main thread.
         */
        public PageLoadWebViewClient() {
            this.handler = new Handler();
            timeoutRunnable = new TimeoutRunnable();
        }

        /**
         * Removing the pending runnable first means only one timer is ever queued; each call
         * restarts the full 20 seconds.
         */
        public void startTimeout() {
            Log.d("WebViewClient", "startTimeout");
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 20000L);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Log.d("WebViewClient", String.format("onPageFinished: %s", url));
            PlaceBookingController controller = PlaceBookingController.instance;
            if (!controller.transactionChecked && controller.bookingContent != null) {
                // The 3D Secure post page itself and the access-control auth page are intermediate
                // steps, so finishing them does not count as a finished load.
                if (!url.equals(controller.getThreeDSecureUrl()) && !url.contains("accesscontroler?action=auth")) {
                    controller.state = BookingState.PageLoadFinished;
                    Integer delay = 1000;
                    new OptionalIdSignal(delay);
                }
            }
            // Runs even when the controller is not changed, so any finished load stops the timer.
            handler.removeCallbacks(timeoutRunnable);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            Log.d("WebViewClient", String.format("onPageStarted: %s", url));
            PlaceBookingController controller = PlaceBookingController.instance;
            if (!controller.transactionChecked && controller.bookingContent != null) {
                // A URL containing "termurl" or "ViewBooking" sends the flow to the else branch;
                // the 3D Secure post page itself leaves the state unchanged.
                if (!url.contains("termurl") && !url.contains("ViewBooking")) {
                    if (!url.equals(controller.getThreeDSecureUrl())) {
                        controller.state = BookingState.PageLoadStarted;
                        new OptionalIdSignal();
                    }
                } else {
                    // The 3D Secure flow has returned; start polling the transaction status
                    controller.transactionChecked = true;
                    // Calendar field 13 is Calendar.SECOND, so the deadline is 30 seconds from
                    // now; at one poll every 5 seconds that allows about six checks before the
                    // status times out.
                    controller.transactionDeadline = Calendar.getInstance();
                    controller.transactionDeadline.add(13, 30);
                    controller.state = BookingState.CheckingTransactionStatus;
                    controller.scheduleTransactionStatusCheck();
                    new OptionalIdSignal();
                }
            }
            // Runs for every started page, including ones ignored above, so the timer always
            // tracks the latest load.
            startTimeout();
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            Log.d("WebViewClient", "onReceivedError");
            // Any reported resource error is sent on, but onPageLoadFailed changes nothing once
            // transactionChecked is set or when no booking is held.
            PlaceBookingController.instance.onPageLoadFailed();
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Runs the delayed polls that the controller schedules; messages 22 and 23 read the booking id
     * from the BOOKING_ID extra put there when they are scheduled.
     */
    public static class BookingHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // 22: refresh the booking
            if (message.what == 22) {
                PlaceBookingController controller = PlaceBookingController.instance;
                int bookingId = message.getData().getInt("BOOKING_ID");
                Objects.requireNonNull(controller);
                BookingCache.requestBooking(bookingId);
            }
            // 23: check the card transaction status
            if (message.what == 23) {
                PlaceBookingController controller = PlaceBookingController.instance;
                int bookingId = message.getData().getInt("BOOKING_ID");
                Objects.requireNonNull(controller);
                // The transaction check is skipped when ServiceController is not initialised, and
                // the message is not rescheduled, so polling stops there.
                if (ServiceController.isInitialised()) {
                    CheckTransactionStatus.perform(bookingId);
                }
            }
            // 24: restart the offer search
            if (message.what == 24) {
                PlaceBookingController.instance.startSearch();
            }
        }

        public BookingHandler() {
        }
    }

    /**
     * Stages of one booking attempt, read by the handlers below; NoBooking is the value after
     * construction and after reset.
     */
    public enum BookingState {
        NoBooking,
        UpdateTimeWaiting,
        DuplicateBooking,
        CantBookAtm,
        TimeoutTransactionStatus,
        FailedTransaction,
        ThreeDSecurePage,
        PageLoadStarted,
        PageLoadFinished,
        CheckingTransactionStatus,
        HoldTight,
        TimeToCancel,
        FoundDriver,
        Searching,
        BookingStopped,
        BookingCancelled,
        ConfirmingBooking;

        private BookingState() {
        }
    }

    public PlaceBookingController()
    {
        bookingHandler = new BookingHandler();
        fastPolling = true;
        state = BookingState.NoBooking;
    }

    /**
     * Creates the instance lazily and links it to the shared BookingController, whose fields
     * bookPickupForLater later reads when it builds journeyDetails.
     */
    public static PlaceBookingController getInstance() {
        if (instance == null) {
            instance = new PlaceBookingController();
            instance.bookingController = BookingController.getInstance();
        }
        return instance;
    }

    /**
     * Removing message 22 first keeps at most one booking refresh pending. It requires
     * bookingContent to be set, because its id goes into the message.
     */
    public final void scheduleBookingCheck()
    {
        bookingHandler.removeMessages(22);
        Message msg = Message.obtain(bookingHandler, 22);
        msg.what = 22;
        Bundle bundle = new Bundle();
        bundle.putInt("BOOKING_ID", bookingContent.getBookingId());
        msg.setData(bundle);
        bookingHandler.sendMessageDelayed(msg, fastPolling ? 1000L : 15000L);
    }

    /**
     * The checks below run in a fixed priority order: a cancelled card booking, a card booking not
     * booked in ghost, a complete booking, a current booking, a pre-book, then confirmation
     * timeout and cancel deadline. Only the last four outcomes, ConfirmingBooking, TimeToCancel
     * and HoldTight among them, schedule another check.
     */
    public final void updateStateFor(BookingContent booking)
    {
        // The else branch is reached only for a non-null booking that is cancelled and has a card
        // payment method, which gives BookingCancelled.
        if (booking == null || (booking.getPaymentMethod() == null || !booking.isCancelled()) || !booking.getPaymentMethod().getPaymentType().isCard()) {
            // The else branch covers a non-null card booking not yet booked in ghost; it stays in
            // ConfirmingBooking and polls again.
            if (booking == null || booking.getPaymentMethod() == null || !booking.getPaymentMethod().getPaymentType().isCard() || booking.isBookedInGhost()) {
                if (booking == null || !booking.isComplete()) {
                    if (booking == null || !booking.isCurrent()) {
                        if (booking == null || !booking.isPreBook()) {
                            // A configured timeout of zero seconds reports the driver as found
                            // with the confirmation timed out at once, without waiting for
                            // confirmationDeadline.
                            if (booking != null && !booking.isPreBook() && SettingsController.isBookingConfirmationTimeoutEnabled() && SettingsController.getInstance().getTranslatedSettings().bookingConfirmationTimeout == 0) {
                                setFoundDriver(true, true);
                            } else if (booking != null && !booking.isPreBook() && SettingsController.isBookingConfirmationTimeoutEnabled() && Calendar.getInstance().after(confirmationDeadline)) {
                                setFoundDriver(true, true);
                            } else if (Calendar.getInstance().after(cancelDeadline)) {
                                state = BookingState.TimeToCancel;
                                scheduleBookingCheck();
                                new OptionalIdSignal();
                            } else {
                                state = BookingState.HoldTight;
                                scheduleBookingCheck();
                                new OptionalIdSignal();
                            }
                        } else {
                            setFoundDriver(true, false);
                        }
                    } else {
                        setFoundDriver(false, false);
                    }
                } else {
                    state = BookingState.BookingStopped;
                    new OptionalIdSignal();
                }
            } else {
                state = BookingState.ConfirmingBooking;
                scheduleBookingCheck();
                new OptionalIdSignal();
            }
        } else {
            state = BookingState.BookingCancelled;
            new OptionalIdSignal();
        }
    }

    /**
     * Schedules message 23 for 5 seconds later, replacing any pending one; bookingContent must be
     * set for its id.
     */
    public final void scheduleTransactionStatusCheck()
    {
        bookingHandler.removeMessages(23);
        Message msg = Message.obtain(bookingHandler, 23);
        Bundle bundle = new Bundle();
        bundle.putInt("BOOKING_ID", bookingContent.getBookingId());
        msg.setData(bundle);
        bookingHandler.sendMessageDelayed(msg, 5000L);
    }

    /**
     * Receives null when the status request failed or timed out, so failures are treated like a
     * pending status and retried until transactionDeadline.
     */
    public final void handleTransactionStatus(TransactionStatusResult.CreditCardTransactionStatus transactionStatus)
    {
        // Acceptance starts the same booking-confirmation phase as startConfirmation: for bookings
        // that are not pre-booked it sets a 30 second cancel deadline and the confirmation
        // deadline, then polls the booking.
        if (transactionStatus == TransactionStatusResult.CreditCardTransactionStatus.ACCEPTED) {
            if (!bookingContent.isPreBook()) {
                cancelDeadline = Calendar.getInstance();
                cancelDeadline.add(13, 30);
                confirmationDeadline = Calendar.getInstance();
                confirmationDeadline.add(13, SettingsController.getInstance().getTranslatedSettings().bookingConfirmationTimeout);
            }
            scheduleBookingCheck();
        } else if (transactionStatus == TransactionStatusResult.CreditCardTransactionStatus.DECLINED) {
            state = BookingState.FailedTransaction;
            new OptionalIdSignal();
        } else if (Calendar.getInstance().after(transactionDeadline)) {
            state = BookingState.TimeoutTransactionStatus;
            new OptionalIdSignal();
        } else {
            scheduleTransactionStatusCheck();
        }
    }

    /**
     * Clears the previous attempt: removing messages 22, 23 and 24 stops delayed polls for an old
     * booking from firing, and unregistering keeps the following register from subscribing twice.
     */
    public void reset()
    {
        EventBuses.unregister(instance);
        bookingHandler.removeMessages(22);
        bookingHandler.removeMessages(23);
        bookingHandler.removeMessages(24);

        journeyDetails = null;
        fastPolling = true;
        bookingContent = null;
        transactionChecked = false;
        transactionDeadline = null;
        cancelDeadline = null;
        errorMessage = null;
        forceAsap = false;
        detectDuplicateBookings = false;
        preBook = false;
        state = BookingState.NoBooking;
    }

    public void bookPickupForLater()
    {
        reset();
        // Registration comes after reset, which unregisters, so the instance listens for search,
        // offer and booking events only while an attempt is active.
        EventBuses.register(this);
        detectDuplicateBookings = true;
        journeyDetails = new JourneyDetails(bookingController.securityCode, SearchBestOfferPapp.SearchType.Booking,
                detectDuplicateBookings, bookingController.customerReference, bookingController.cabExchangeVendorId,
                bookingController, bookingController.needsRequote, bookingController.hasReference());
        startSearch();
    }

    /**
     * Requires journeyDetails, so it must follow bookPickupForLater; message 24 reuses it to
     * restart a search with the same journey.
     */
    public void startSearch()
    {
        state = BookingState.Searching;
        // Copies the current flags into journeyDetails on every call, so a flag changed before a
        // restart is sent with the new search.
        journeyDetails.mDetectDuplicateBookings = detectDuplicateBookings;
        journeyDetails.mForceAsap = forceAsap;
        errorMessage = null;

        if (searchTask != null)
            searchTask.cancel(true);
        searchTask = SearchBestOfferPapp.perform(this.journeyDetails);

        new OptionalIdSignal();
    }

    /**
     * Backslashes are removed from the stored post-page address, so "a\/b" becomes "a/b"; the
     * WebView callbacks compare loaded URLs against this result, which needs bookingContent and
     * its 3D Secure result to be set.
     */
    public String getThreeDSecureUrl()
    {
        return bookingContent.getThreeDSecureResult().getThreeDSecurePostPage().replace("\\", "");
    }

    /**
     * Runs at most once per attempt because it sets transactionChecked. A load failure during page
     * loading becomes a status timeout and one on the 3D Secure page becomes a failed transaction;
     * any other stage is kept.
     */
    public void onPageLoadFailed()
    {
        if (!transactionChecked && bookingContent != null) {
            transactionChecked = true;
            if (state == BookingState.PageLoadStarted || state == BookingState.PageLoadFinished)
                state = BookingState.TimeoutTransactionStatus;
            else if (state == BookingState.ThreeDSecurePage)
                state = BookingState.FailedTransaction;

            new OptionalIdSignal();
        }
    }

    /**
     * The flags record whether the booking counts as a pre-book and whether the confirmation wait
     * ran out; both pending booking and transaction polls are removed, so the flow stops here.
     */
    public void setFoundDriver(boolean preBook, boolean confirmationTimedOut)
    {
        state = BookingState.FoundDriver;
        this.preBook = preBook;
        this.confirmationTimedOut = confirmationTimedOut;
        bookingHandler.removeMessages(22);
        bookingHandler.removeMessages(23);
        new OptionalIdSignal();
    }

    @Subscribe
    public void handleAppConfirmOffer(AppConfirmOffer appConfirmOffer)
    {
        AppConfirmOfferResult result = appConfirmOffer.payload;
        switch (appConfirmOffer.state)
        {
            case SUCCESS:
                // The confirmed booking becomes the tracked one and is added to BookingCache
                // before the analytics scans below read that cache.
                bookingContent = result.content;
                BookingCache.addBooking(bookingContent);
                Bundle bundle = new Bundle();
                HashMap bugsmap = new HashMap();
                if (journeyDetails != null) {
                    // ASAP takes precedence over Now when both types are present; a booking with
                    // neither is reported as a pre-book.
                    EnumSet<SearchBestOfferPapp.BookingType> bookingTypes = Utility.getBookingTypes(
                            journeyDetails.isNowBooking,
                            journeyDetails.isNationalBooking,
                            journeyDetails.hasGoogleEta,
                            SearchBestOfferPapp.SearchType.Booking,
                            forceAsap);
                    BookingController.TimeType timeType;
                    if (bookingTypes.contains(SearchBestOfferPapp.BookingType.ASAP))
                        timeType = BookingController.TimeType.ASAP;
                    else if (bookingTypes.contains(SearchBestOfferPapp.BookingType.Now))
                        timeType = BookingController.TimeType.INSTANT;
                    else
                        timeType = BookingController.TimeType.PRE_BOOK;

                    bugsmap.put("Pickup type", journeyDetails.bookingPickupState.getName());
                    bundle.putString("Pickup_type", journeyDetails.bookingPickupState.getName());

                    bugsmap.put("Pickup address edited", journeyDetails.isBookingPickupEdited);
                    bundle.putString("Pickup_address_edited", String.valueOf(journeyDetails.isBookingPickupEdited));

                    bugsmap.put("Destination type", journeyDetails.bookingDestinationState.getName());
                    bundle.putString("Destination_type", journeyDetails.bookingDestinationState.getName());

                    bugsmap.put("Destination address edited", journeyDetails.isBookingDestinationEdited);
                    bundle.putString("Destination_address_edited", String.valueOf(journeyDetails.isBookingDestinationEdited));

                    bugsmap.put("Time type", timeType.label);
                    bundle.putString("Time_type", timeType.label);

                    bugsmap.put("Payment type", journeyDetails.paymentType.getPaymentType().getPrettyName());
                    bundle.putString("Payment_type", journeyDetails.paymentType.getPaymentType().getPrettyName());

                    bugsmap.put("Loyalty used", false);
                    bundle.putString("Loyalty_used", String.valueOf(false));

                    bugsmap.put("Promo code used", journeyDetails.loyaltyCardNumber != null);
                    bundle.putString("Promo_code_used", String.valueOf(journeyDetails.loyaltyCardNumber != null));
                }

                // Both scans skip the booking just confirmed, so they report only other bookings;
                // each helper runs twice, once for each analytics record.
                bugsmap.put("Has current booking/s", hasOtherCurrentBooking(bookingContent.getBookingId()));
                bundle.putString("Has_current_bookings", String.valueOf(hasOtherCurrentBooking(bookingContent.getBookingId())));
                bugsmap.put("Has Upcoming booking/s", hasOtherUpcomingBooking(bookingContent.getBookingId()));
                bundle.putString("Has_Upcoming_bookings", String.valueOf(hasOtherUpcomingBooking(bookingContent.getBookingId())));
                // The same details are sent twice: Jalvibex gets the map with boxed values and the
                // analytics bundle gets string values under underscore keys.
                Jalvibex.event("Booking Details", bugsmap);
                ApplicationInstance.getInstance().analytics.logEvent("Booking_Details", bundle);

                // The purchase event is sent only for a positive price; Currency.getInstance
                // throws IllegalArgumentException if the booking's currency is not a valid ISO
                // 4217 code.
                if (bookingContent.getPrice() != null && bookingContent.getPrice() > 0.0) {
                    Bundle priceBundle = new Bundle();
                    priceBundle.putDouble("value", bookingContent.getPrice());
                    priceBundle.putString("currency", Currency.getInstance(bookingContent.getCurrency()).getCurrencyCode());
                    ApplicationInstance.getInstance().analytics.logEvent("purchase", priceBundle);
                }
                // Booking polling starts only after analytics, so bookingContent is set before
                // scheduleBookingCheck reads its id.
                startConfirmation();
                break;
            case FAILED:
                // Failure reasons are tested in order: car unavailable, duplicate booking, 3D
                // Secure required, then a generic failure that shows the first message's details
                // when any message exists.
                if (result == null || !result.isCarUnavailable()) {
                    if (result == null || !result.isDuplicateBooking()) {
                        if (result == null || !result.is3DSecure()) {
                            if (result != null && result.info.messages != null && result.info.messages.size() > 0) {
                                state = BookingState.CantBookAtm;
                                errorMessage = result.info.messages.get(0).details;
                            } else {
                                state = BookingState.CantBookAtm;
                                errorMessage = null;
                            }
                            new OptionalIdSignal();
                        } else {
                            bookingContent = result.content;
                            BookingCache.addBooking(bookingContent);

                            // The 3D Secure page is entered only from Searching, so a late result
                            // does not pull a flow that has moved on back to that page.
                            if (state == BookingState.Searching) {
                                state = BookingState.ThreeDSecurePage;
                                new OptionalIdSignal();
                            }
                        }
                    } else {
                        state = BookingState.DuplicateBooking;
                        new OptionalIdSignal();
                    }
                } else {
                    state = BookingState.UpdateTimeWaiting;
                    new OptionalIdSignal();
                }
                break;
            // The confirm timeout is reported as TimeoutTransactionStatus, the same stage used for
            // an unanswered transaction check.
            case TIMEOUT:
                state = BookingState.TimeoutTransactionStatus;
                new OptionalIdSignal();
                break;
            default:
                break;
        }
    }

    /**
     * Scans every cached booking and returns at the first current one whose id differs; an empty
     * cache gives false.
     */
    public final boolean hasOtherCurrentBooking(int thisBookingId)
    {
        for (BookingContent booking : BookingCache.bookings)
            if (booking.getBookingId() != thisBookingId && booking.isCurrent())
                return true;

        return false;
    }

    /**
     * Like hasOtherCurrentBooking, but matches bookings BookingCache counts as pending or ongoing.
     */
    public final boolean hasOtherUpcomingBooking(int thisBookingId)
    {
        for (BookingContent booking : BookingCache.bookings)
            if (booking.getBookingId() != thisBookingId && (BookingCache.isPending(booking) || BookingCache.isOngoing(booking)))
                return true;

        return false;
    }

    /**
     * For bookings that are not pre-booked, the cancel deadline is 30 seconds away and the
     * confirmation deadline is bookingConfirmationTimeout seconds away; pre-books keep whatever
     * deadlines were set before.
     */
    public final void startConfirmation()
    {
        if (!bookingContent.isPreBook()) {
            cancelDeadline = Calendar.getInstance();
            cancelDeadline.add(Calendar.SECOND, 30);
            confirmationDeadline = Calendar.getInstance();
            confirmationDeadline.add(Calendar.SECOND, SettingsController.getInstance().getTranslatedSettings().bookingConfirmationTimeout);
        }
        scheduleBookingCheck();
    }

    /**
     * Every request outcome goes to handleTransactionStatus, which keeps polling or settles the
     * stage.
     */
    @Subscribe
    public void handleCheckTransactionStatus(CheckTransactionStatus event) {
        switch (event.state)
        {
            case SUCCESS:
                handleTransactionStatus(event.payload.content);
                break;
            // Failed and timed-out requests pass null, which matches neither accepted nor declined
            // and so is retried until the deadline.
            case FAILED:
                handleTransactionStatus(null);
                break;
            case TIMEOUT:
                handleTransactionStatus(null);
                break;
        }
    }

    /**
     * Results of searches that are not bookings are ignored.
     */
    @Subscribe
    public void handleSearchBestOfferPapp(SearchBestOfferPapp SearchBestOfferPapp)
    {
        if (SearchBestOfferPapp.isBooking())
            switch (SearchBestOfferPapp.state)
            {
                case SUCCESS:
                    // A successful search with an offer id of zero or less falls through into the
                    // failure handling below.
                    if (SearchBestOfferPapp.payload.getOfferId() > 0) {
                        if (confirmOfferTask != null)
                            confirmOfferTask.cancel(true);
                        confirmOfferTask = AppConfirmOffer.perform(SearchBestOfferPapp, ProfileController.getFullName2(), ProfileController.getTelephone2());
                        break;
                    }

                case FAILED:
                case TIMEOUT:
                    String errorMessage = null;
                    SearchBestOfferPappResult searchOfferPappResult = SearchBestOfferPapp.payload;
                    if (searchOfferPappResult != null) {
                        // The first message's details are used only when the status is exactly
                        // "ERROR"; a non-empty failureReason is the fallback.
                        if (searchOfferPappResult.info.status.contentEquals("ERROR") && searchOfferPappResult.info.messages != null && searchOfferPappResult.info.messages.size() > 0)
                            errorMessage = searchOfferPappResult.info.messages.get(0).details;

                        if (errorMessage == null && (searchOfferPappResult.content != null && searchOfferPappResult.content.failureReason != null && !searchOfferPappResult.content.failureReason.isEmpty()))
                            errorMessage = searchOfferPappResult.content.failureReason;
                    }
                    // When the result says a car is available, the stage is UpdateTimeWaiting and
                    // errorMessage keeps its value; otherwise the stage is CantBookAtm with the
                    // extracted message, which may be null.
                    boolean isAvailable = searchOfferPappResult != null && searchOfferPappResult.content != null && searchOfferPappResult.content.isAvailable;
                    if (isAvailable) {
                        state = BookingState.UpdateTimeWaiting;
                    } else {
                        state = BookingState.CantBookAtm;
                        this.errorMessage = errorMessage;
                    }

                    new OptionalIdSignal();
                    break;
            }
    }

    /**
     * Driver events are used only while confirming or waiting on the booking, and only for the
     * tracked booking; other event types change nothing.
     */
    @Subscribe
    public void handleUserEventMessage(AppEventHolder holder) {
        AppEvent event = holder.event;
        BookingState bookingStopped = BookingState.BookingStopped;
        // bookingContent is set in each of these four stages, so reading its id below depends on
        // this check.
        if (this.state == BookingState.CheckingTransactionStatus || this.state == BookingState.ConfirmingBooking || this.state == BookingState.HoldTight || this.state == BookingState.TimeToCancel)
        {
            if (event.getBookingId() == bookingContent.getBookingId())
            {
                if (event.getEventType() != null)
                switch (event.getEventType())
                {
                    case DriverAllocated:
                    case DriverHasArrived:
                    case DriverOffsite:
                    case DriverOnSite:
                        setFoundDriver(false, false);
                        break;
                    case CarInPool:
                    case MeterDown:
                    case MeterUp:
                        this.state = bookingStopped;
                        new OptionalIdSignal();
                        break;
                    // A cancelled card booking is reported as BookingCancelled, and any other
                    // payment becomes BookingStopped.
                    case BookingCancelled:
                        if (this.bookingContent.getPaymentMethod() != null && this.bookingContent.getPaymentMethod().getPaymentType().isCard())
                            this.state = BookingState.BookingCancelled;
                        else
                            this.state = bookingStopped;
                        new OptionalIdSignal();
                        break;
                }
            }
        }
    }

    /**
     * Handles a booking update that carries only an id: polling slows to 15 seconds and
     * updateStateFor(null) decides between TimeToCancel and HoldTight from the cancel deadline
     * alone.
     */
    @Subscribe
    public void checkBookingStatus(IdHolder holder) {
        if (this.bookingContent != null && this.bookingContent.getBookingId() == holder.id) {
            this.fastPolling = false;
            updateStateFor(null);
        }
    }

    /**
     * Handles a full booking update for the tracked booking: polling slows to 15 seconds and the
     * booking's own fields go through the checks in updateStateFor.
     */
    @Subscribe
    public void checkBookingStatus(BookingHolder holder) {
        if (this.bookingContent != null && this.bookingContent.getBookingId() == holder.booking.getBookingId()) {
            this.fastPolling = false;
            updateStateFor(holder.booking);
        }
    }
}
