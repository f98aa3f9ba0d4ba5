/*
 * Holds one shared booking draft (pickup, vias, destination, pickup time, payment method and
 * travel program) and turns each change into quote and route lookups. Setters and event-bus
 * handlers update the fields and then call recalculateQuote. That method sets quoteState and
 * starts a cache check. A cache miss starts a network offer search, and either result reaches
 * applyQuoteResult, which sets price, currency and messages. Route minutes follow the same
 * cache-then-fetch path through refreshRunnable, CheckRouteCache and GetGoogleRoute. getInstance
 * must create the object, since it registers the event handlers and starts the one-minute refresh
 * loop; many state changes end by creating a ClosedSignal.
 */
package com.ralvirex.premiumapp3.services;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.CheckRouteCache;
import com.ralvirex.premiumapp3.feed.CheckSearchBestOfferPappCache;
import com.ralvirex.premiumapp3.feed.GetAirlines;
import com.ralvirex.premiumapp3.feed.GetFlightsByAirportAndAirline;
import com.ralvirex.premiumapp3.feed.GetGoogleRoute;
import com.ralvirex.premiumapp3.feed.GetTravelPrograms;
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp;
import com.ralvirex.premiumapp3.feed.ValidateTravelProgramQA;
import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.CabXCoverageElement;
import com.ralvirex.premiumapp3.feeddata.ETADetails;
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent;
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferPappResult;
import com.ralvirex.premiumapp3.services.data.JourneyDetails;
import com.ralvirex.premiumapp3.services.data.Route;
import com.ralvirex.premiumapp3.services.data.VehicleMarkerList;
import com.ralvirex.premiumapp3.utils.DateUtility;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import com.ralvirex.zonedetect.ZoneDetect;
import com.google.android.gms.maps.model.LatLng;

import app.core.EventBuses;
import app.model.AddressStage;
import app.model.AirlineList;
import app.model.CancelSignal;
import app.model.ValidateTravelProgramQAErrorEvent;
import app.model.FlightList;
import app.model.PaymentMethodsState;
import app.model.ClosedSignal;
import app.model.StageSelection;
import app.model.TimedFlag;
import app.background.CoverageCache;
import app.background.CoverageCheck;
import extensions.time.CalendarExtensions;
import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class BookingController {
    /**
     * One minute, or 60000 ms. Both the first post in getInstance and each rerun of
     * periodicRunnable use this delay.
     */
    public static final long ROUTE_REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(1);

    /**
     * Set once by getInstance. Assigning it directly would skip the event registration and the
     * refresh loop that getInstance starts.
     */
    public static BookingController instance;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller, so
     * periodicRunnable and refreshRunnable run on that thread.
     */
    public final Handler handler = new Handler();

    /**
     * Journey the running quoteTask was started for. recalculateQuote compares each new request
     * against it so the same cache check is not started twice.
     */
    public JourneyDetails currentJourney;
    /**
     * Journey of the network search started after a cache miss. recalculateQuote compares new
     * requests against it in the same way while offerTask runs.
     */
    public JourneyDetails pendingJourney;
    public AppAddress pickupAddress;
    public AppAddress viaAddress1;
    public AppAddress viaAddress2;
    public AppAddress destinationAddress;
    public Calendar pickupTime;
    public ArrayList<GetPaymentMethodsContent> paymentMethods;
    public String previousVendorMessage;
    public String vendorMessage;
    public String failureMessage;
    /**
     * CALCULATING while a quote is wanted but not yet priced, INVALID when no quote can be given,
     * GOOD after applyQuoteResult has priced one. It is null after reset.
     */
    public QuoteState quoteState;
    public String promotionError;
    public double promotionDiscount;
    public ArrayList<GetTravelProgramContent> travelPrograms;
    public int vehicleSpecificationId;
    public GetPaymentMethodsContent selectedPaymentMethod;
    public GetTravelProgramContent selectedTravelProgram;
    public String pendingNote;
    public AsyncTask<Void, Void, SearchBestOfferPapp> quoteTask;
    public AsyncTask<Void, Void, Tasks.Result<SearchBestOfferPapp>> offerTask;
    public AsyncTask<Void, Void, Tasks.Result<GetGoogleRoute>> routeTask;
    public AsyncTask<Void, Void, Route> routeLookupTask;
    public AsyncTask<Void, Void, Tasks.Result<GetFlightsByAirportAndAirline>> flightsTask;
    public String customerReference;
    public String securityCode = "";
    public ETADetails etaDetails;
    public Long averageEta;
    public Long routeEta;
    public TimeZone timeZone;
    public String currency;
    /**
     * Holds either the full price or the pre-authorisation price, whichever applyQuoteResult chose
     * for the vendor.
     */
    public double price;
    public String cabExchangeVendorId;
    public boolean fixedPrice;
    /**
     * Cleared together with customerReference when the pickup is out of area or the payment type
     * takes no discounts. Each JourneyDetails built by recalculateQuote receives it.
     */
    public boolean needsRequote;
    public boolean flagged;
    /**
     * Arrive-by-time route length in whole minutes. Null means unknown, and getRouteDuration then
     * schedules a lookup.
     */
    public Long routeDurationMinutes;
    /**
     * Starts STALE, so an out-of-area ASAP quote shows CALCULATING rather than INVALID until
     * vehicle markers have arrived.
     */
    public VehicleMarkerList.State vehicleMarkerState = VehicleMarkerList.State.STALE;
    public final ZoneDetect zoneDetector;
    public boolean autoUpdate = true;
    public String requestRef = "";
    public boolean refreshPending = true;
    public boolean noVehiclesFlag;
    public boolean showTravelProgramPrompt;

    public static BookingController getInstance() {
        if (instance == null) {
            instance = new BookingController();
            EventBuses.register(instance);
            // Runs only on the first call, because later calls find instance already set, so
            // exactly one refresh loop is started.
            instance.handler.postDelayed(instance.periodicRunnable, ROUTE_REFRESH_INTERVAL);
        }
        return instance;
    }

    /**
     * Field initializers, including refreshRunnable and periodicRunnable declared below, run
     * before this body. Any read or write failure closes the streams and is rethrown as a
     * RuntimeException, so an unreadable resource stops construction.
     */
    public BookingController() {
        // Load the timezone database and initialise zone detector
        Application app = ApplicationInstance.getApplication();

        // Copy the bundled database to a temporary file, closing both streams
        InputStream inputStream = app.getResources().openRawResource(R.raw.timezone_db);
        File tzDbFile;
        try {
            // With a null suffix, createTempFile names the file with the default .tmp suffix in
            // the system temp directory.
            tzDbFile = File.createTempFile("temp", null);
            byte[] buffer = new byte[4096];
            FileOutputStream outputStream = new FileOutputStream(tzDbFile);
            try {
                // Copies in 4096-byte chunks until read returns -1 at end of stream. Each write
                // uses only the count actually read, so a short final read of 1000 bytes writes
                // 1000 bytes, not 4096.
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
            } catch (Throwable e) {
                // closeFinally closes the stream and, when a cause is passed, attaches any close
                // failure to that cause as suppressed; the original error is then rethrown.
                CloseableKt.closeFinally(outputStream, e);
                throw e;
            }
            CloseableKt.closeFinally(outputStream, null);
        } catch (Throwable e) {
            // The inner rethrow also arrives here, so the input stream is closed on every failure
            // path.
            CloseableKt.closeFinally(inputStream, e);
            throw new RuntimeException(e);
        }
        CloseableKt.closeFinally(inputStream, null);

        // ZoneDetect is given the path of the copied file rather than the resource stream, which
        // is why the copy has to finish first.
        zoneDetector = new ZoneDetect(tzDbFile.getAbsolutePath());
    }

    public final Runnable refreshRunnable = new CoverageCheck(this);

    /**
     * Each minute, if the route is complete and the stored pickup time now counts as ASAP, it is
     * reset through setPickupTime(null), which reloads travel programs and requotes. Otherwise a
     * complete ASAP route only gets a ClosedSignal. The runnable always reposts itself, so the
     * loop continues for the life of the handler.
     */
    public final Runnable periodicRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRouteComplete() && pickupTime != null && isAsap()) {
                setPickupTime(null);
            } else {
                boolean condition1 = isRouteComplete();
                if (condition1) {
                    boolean condition2 = isAsap();
                    if (condition2) {
                        new ClosedSignal();
                    }
                }
            }
            handler.postDelayed(this, ROUTE_REFRESH_INTERVAL);
        }
    };

    /**
     * Pairs each timing option with its display label.
     */
    public enum TimeType {

        ASAP("ASAP"),
        INSTANT("Instant dispatch"),
        PRE_BOOK("Future");

        public final String label;

        TimeType(String label) {
            this.label = label;
        }
    }

    public boolean hasViaAddress2() {
        return viaAddress2 != null;
    }

    /**
     * && binds tighter than ||. The booking is eligible when the price is fixed or hidden and the
     * balance covers the price, or when the price is metered and the balance reaches element 1 of
     * getRateThresholds(price). Example: a fixed price of 12.0 with a balance of 15.0 gives true.
     */
    public boolean isLoyaltyEligible() {
        return (fixedPrice || SettingsController.isPriceHidden()) && LoyaltyController.balance >= price
                || !fixedPrice && LoyaltyController.balance >= SettingsController.getRateThresholds(price)[1];
    }

    public enum QuoteState {
        CALCULATING,
        INVALID,
        GOOD
    }

    /**
     * Checks coverage of the pickup point only, and only once both ends are set. With either end
     * missing it reports in area.
     */
    public boolean isOutOfArea() {
        if (hasPickup() && hasDestination()) {
            return !CoverageCache.isInsideCoverage(getPickupLatLng());
        }
        return false;
    }

    public boolean isAsap() {
        return CalendarExtensions.isAsap(pickupTime);
    }

    /**
     * Reads the effective method from getSelectedPaymentMethod, so the invalid placeholder is
     * consulted when no usable method exists.
     */
    public boolean isTravelAccount2() {
        return getSelectedPaymentMethod().isTravelAccount();
    }

    /**
     * Returns true when the list is null or no in-use method passes. Cash needs pickup coverage,
     * accounts need hasAccountArea, and card types pass anywhere. Example: an in-use cash method
     * alone, with the pickup outside coverage, gives true.
     */
    public boolean hasNoUsablePayment() {
        boolean cashAllowed = isCashAllowed();
        boolean accountAllowed = hasAccountArea();
        if (paymentMethods == null) {
            return true;
        }
        for (GetPaymentMethodsContent paymentMethod : paymentMethods) {
            if (paymentMethod.isInUse && (paymentMethod.getPaymentType().isCash() && cashAllowed
                    || paymentMethod.getPaymentType().isAccount() && accountAllowed
                    || paymentMethod.isCardPaymentType())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always takes the first specification. get(0) throws on an empty list, so prepareBooking and
     * reset check isEmpty before calling. An id of zero or less leaves VehicleController
     * untouched.
     */
    public void updateVehicleSpecification() {
        vehicleSpecificationId = SettingsController.getVehicleSpecifications().get(0).getVehicleSpecificationId();
        if (vehicleSpecificationId > 0) {
            VehicleController.currentSpecificationId = vehicleSpecificationId;
            VehicleController vc = VehicleController.INSTANCE;
            vc.requestMarkersIfNeeded();
            vc.refreshPickupMarkers();
            new CancelSignal();
        }
    }

    /**
     * Sets quoteState and, when a quote is possible, starts at most one lookup for the current
     * journey. A travel account with no matching program stays CALCULATING until programs load,
     * then becomes INVALID. An ASAP, out-of-area trip without a Google ETA waits while markers are
     * LOADING or STALE and is INVALID otherwise. Any other complete route with a valid payment
     * starts a quote.
     */
    public void recalculateQuote() {
        // newQuoteState holds CALCULATING and oldQuoteState holds INVALID throughout; the branches
        // below choose between the two.
        QuoteState newQuoteState = QuoteState.CALCULATING;
        QuoteState oldQuoteState = QuoteState.INVALID;
        if (isTravelAccount2() && getTravelProgramsForAccount().isEmpty()) {
            if (hasTravelPrograms()) {
                newQuoteState = oldQuoteState;
            }
            quoteState = newQuoteState;
        } else if (getSelectedPaymentMethod().isValid() && isRouteComplete()) {
            if (isAsap() && isOutOfArea() && !isGoogleEta()) {
                if (vehicleMarkerState != VehicleMarkerList.State.LOADING && vehicleMarkerState != VehicleMarkerList.State.STALE) {
                    quoteState = oldQuoteState;
                } else {
                    quoteState = newQuoteState;
                }
            } else {
                quoteState = newQuoteState;
                // Cleared until applyQuoteResult sets it from the new result, so getEta does not
                // report the previous quote's average.
                averageEta = null;
                JourneyDetails journeyDetails = new JourneyDetails(requestRef,
                        SearchBestOfferPapp.SearchType.Quote, false, customerReference,
                        cabExchangeVendorId, this, needsRequote, hasReference());
                // A new lookup starts only when neither the cache check nor the network search is
                // running for an equal journey; a finished task or a different journey does not
                // block it. currentJourney and pendingJourney are non-null whenever their task is,
                // because each is set alongside its task.
                if (quoteTask == null || quoteTask.getStatus() == AsyncTask.Status.FINISHED || !currentJourney.isSame(journeyDetails)) {
                    if (offerTask == null || offerTask.getStatus() == AsyncTask.Status.FINISHED || !pendingJourney.isSame(journeyDetails)) {
                        // Cancelling both older tasks keeps at most one quote lookup of each kind
                        // running.
                        if (quoteTask != null) {
                            quoteTask.cancel(true);
                        }
                        if (offerTask != null) {
                            offerTask.cancel(true);
                        }
                        noVehiclesFlag = false;
                        currentJourney = journeyDetails;
                        quoteTask = CheckSearchBestOfferPappCache.perform(journeyDetails);
                    }
                }
            }
        } else {
            quoteState = oldQuoteState;
        }
        new ClosedSignal();
    }

    /**
     * Picks a vehicle specification if none is set yet, clears the cached route minutes so that
     * getRouteDuration fetches them again, then requotes.
     */
    public void prepareBooking() {
        if (vehicleSpecificationId <= 0 && !SettingsController.getVehicleSpecifications().isEmpty()) {
            updateVehicleSpecification();
        }
        refreshPending = true;
        routeDurationMinutes = null;
        recalculateQuote();
    }

    /**
     * Nulling the list first makes hasTravelPrograms false, so a travel-account quote shows
     * CALCULATING until handleGetTravelPrograms stores the reply. An ASAP or unset time asks for
     * programs valid at the current time in the pickup time zone.
     */
    public void loadTravelPrograms() {
        travelPrograms = null;
        Calendar time = getPickupTimeCopy();
        GetTravelPrograms.perform(time == null || isAsap() ? Calendar.getInstance(getTimeZone()) : time);
    }

    public void setPickupAddress(AppAddress value) {
        // A null address clears the pickup, its time zone and the GPS location, and returns
        // without requoting.
        if (value == null) {
            pickupAddress = null;
            timeZone = null;
            AddressController.setGpsLocation(null);
            return;
        }
        pickupAddress = value;
        // Must run before the flight branch, which converts the arrival time into this time zone.
        updateTimeZone();
        AddressController.setGpsLocation(getPickupLatLng());
        if (value.isFlight()) {

            // For a flight pickup, the time is the UTC arrival plus 30 minutes, expressed in the
            // pickup zone. An arrival at 14:00 UTC in a zone at UTC+1 gives 15:30 local. If isAsap
            // judges that time ASAP, pickupTime is cleared instead.
            Date arrivalTime = DateUtility.parseDate(value.getFlightDetails().arrivalDateUtc);
            Calendar pickupCal = CalendarExtensions.convert(arrivalTime, timeZone);

            pickupCal.add(Calendar.MINUTE, 30);
            if (CalendarExtensions.isAsap(pickupCal)) {
                pickupTime = null;
            } else {
                pickupTime = pickupCal;
            }
        }
        if (isOutOfArea()) {
            needsRequote = false;
            customerReference = null;
        }
        // Requotes only once both ends are known; a pickup alone does not start a quote.
        if (isRouteComplete()) {
            refreshPending = true;
            routeDurationMinutes = null;
            recalculateQuote();
        }
    }

    public void setPickupTime(Calendar value) {
        // Any time that isAsap accepts is stored as null, so null is the only stored form of ASAP.
        if (CalendarExtensions.isAsap(value)) {
            pickupTime = null;
        } else {
            pickupTime = value;
        }
        loadTravelPrograms();
        refreshPending = true;
        routeDurationMinutes = null;
        recalculateQuote();
    }

    /**
     * Accounts are allowed if either end lies inside coverage, or if the translated settings
     * always enable accounts.
     */
    public boolean hasAccountArea() {
        return CoverageCache.isInsideCoverage(getPickupLatLng())
                || CoverageCache.isInsideCoverage(getDestinationLatLng())
                || SettingsController.INSTANCE.getTranslatedSettings().alwaysEnableAccounts;
    }

    /**
     * Cash requires a pickup inside coverage. The destination does not matter here.
     */
    public boolean isCashAllowed() {
        return hasPickup() && CoverageCache.isInsideCoverage(getPickupLatLng());
    }

    /**
     * A failed lookup is swallowed and leaves timeZone as it was; only a null value falls back to
     * the device default and then GMT. TimeZone.getTimeZone also returns GMT for any id it does
     * not recognise.
     */
    public final void updateTimeZone() {
        if (hasPickup()) {
            try {
                LatLng loc = getPickupLatLng();
                timeZone = TimeZone.getTimeZone(zoneDetector.timeZoneLookup(loc.latitude, loc.longitude));
            } catch (Throwable tr) {
            }
            if (timeZone == null) {
                timeZone = TimeZone.getDefault();
            }
            if (timeZone == null) {
                timeZone = TimeZone.getTimeZone("GMT");
            }
        } else {
            timeZone = null;
        }
    }

    /**
     * Returns the draft to an empty booking: addresses, time, ETAs, payment and program choice,
     * and quote results. The paymentMethods and travelPrograms lists are kept, and the vehicle
     * specification is picked again when any exist.
     */
    public void reset() {
        autoUpdate = true;
        requestRef = "";
        pendingNote = null;
        refreshPending = true;
        noVehiclesFlag = false;
        showTravelProgramPrompt = false;
        if (pickupAddress != null) {
            pickupAddress.setEditedAddressLines(null);
            pickupAddress = null;
        }
        if (viaAddress1 != null) {
            viaAddress1.setEditedAddressLines(null);
            viaAddress1 = null;
        }

        if (viaAddress2 != null) {
            viaAddress2.setEditedAddressLines(null);
            viaAddress2 = null;
        }

        if (destinationAddress != null) {
            destinationAddress.setEditedAddressLines(null);
            destinationAddress = null;
        }

        pickupTime = null;
        etaDetails = null;
        averageEta = null;
        routeEta = null;
        vehicleMarkerState = VehicleMarkerList.State.STALE;

        if (!SettingsController.getVehicleSpecifications().isEmpty()) {
            updateVehicleSpecification();
        }
        selectedPaymentMethod = null;
        selectedTravelProgram = null;
        pendingNote = null;
        customerReference = null;
        timeZone = null;
        currency = null;
        price = 0.0;
        promotionDiscount = 0.0;
        cabExchangeVendorId = null;
        fixedPrice = false;
        needsRequote = false;
        flagged = false;
        quoteState = null;
        routeDurationMinutes = null;
        vendorMessage = null;
        failureMessage = null;
    }

    /**
     * Asks the effective payment method, so the invalid placeholder answers when nothing usable is
     * selected.
     */
    public boolean supportsDiscounts() {
        return getSelectedPaymentMethod().getPaymentType().doesSupportDiscounts();
    }

    /**
     * Filters the loaded programs by the selected travel account's payment method id. It returns
     * an empty list for non-travel methods or while programs are not loaded. Example: account id 7
     * keeps only programs whose account id is 7.
     */
    public List<GetTravelProgramContent> getTravelProgramsForAccount() {
        List<GetTravelProgramContent> result = new ArrayList<>();
        GetPaymentMethodsContent paymentMethod = getSelectedPaymentMethod();
        if (paymentMethod.isTravelAccount() && travelPrograms != null && !travelPrograms.isEmpty()) {
            int accountId = paymentMethod.getPaymentMethodId();
            for (GetTravelProgramContent program : travelPrograms) {
                if (program.getAccountId() == accountId) {
                    result.add(program);
                }
            }
        }
        return result;
    }

    public LatLng getDestinationLatLng() {
        if (hasDestination()) {
            return destinationAddress.getLatLng();
        }
        return null;
    }

    /**
     * Null addresses are ignored. Any stage other than VIA_1, VIA_2 and PICKUP sets the
     * destination. Unlike setPickupAddress, it does not derive a pickup time from flight details.
     */
    @Subscribe
    public void handleAddressConfirmed(AddressStage event) {
        if (event.address != null) {
            switch (event.stage) {
                case VIA_1:
                    viaAddress1 = event.address;
                    break;
                case VIA_2:
                    viaAddress2 = event.address;
                    break;
                case PICKUP:
                    pickupAddress = event.address;
                    updateTimeZone();
                    AddressController.setGpsLocation(getPickupLatLng());
                    break;
                default:
                    destinationAddress = event.address;
                    break;
            }

            if (isOutOfArea()) {
                needsRequote = false;
                customerReference = null;
            }

            if (isRouteComplete()) {
                refreshPending = true;
                routeDurationMinutes = null;
                recalculateQuote();
            }
            new StageSelection(event.stage);
        }
    }

    /**
     * A cache hit applies the stored payload at once. A miss starts the network search and records
     * its journey for the duplicate check in recalculateQuote.
     */
    @Subscribe
    public void handleCheckCacheSearchBestOfferPapp(CheckSearchBestOfferPappCache event) {
        if (event.isSuccess()) {
            applyQuoteResult(event.result.payload);
        } else {
            pendingJourney = event.journeyDetails;
            offerTask = SearchBestOfferPapp.perform(pendingJourney);
        }
    }

    @Subscribe
    public void handleCheckRouteCache(CheckRouteCache event) {
        // Only arrive-by-time lookups are handled. Seconds become whole minutes by integer
        // division, so 3599 s gives 59. On a miss the route is fetched from Google, and the reply
        // arrives at handleGetGoogleRoute.
        if (event.routeType.isArriveByTime()) {
            if (event.isSuccess()) {
                routeDurationMinutes = event.result.durationInSeconds / 60L;
                new ClosedSignal();
            } else {
                routeTask = GetGoogleRoute.perform(event.origin, event.via1, event.via2, event.destination,
                        GetGoogleRoute.RouteType.ARRIVE_BY_TIME, SettingsController.googleApiKey());
            }
        }
    }

    @Subscribe
    public void handleGetAirlines(GetAirlines event) {
        if (event.state == Tasks.State.SUCCESS) {
            new AirlineList(event.payload.airlines);
        }
    }

    @Subscribe
    public void handleGetFlightsByAirportAndAirline(GetFlightsByAirportAndAirline event) {
        if (event.state == Tasks.State.SUCCESS) {
            new FlightList(event.payload.flightDetails);
        }
    }

    @Subscribe
    public void handleGetGoogleRoute(GetGoogleRoute event) {
        if (event.getRouteType().isArriveByTime()) {
            switch (event.state) {
                case SUCCESS:
                    Route route = new Route(event);
                    // The route is cached so that the next CheckRouteCache for the same route can
                    // answer without a network call.
                    CheckRouteCache.addToCache(route);
                    routeDurationMinutes = route.durationInSeconds / 60L;
                    new ClosedSignal();
                    break;
                case FAILED:
                case CANCELLED:
                    // Removing earlier posts first keeps a single retry queued, run 5000 ms later.
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, 5000);
                    new ClosedSignal();
                    break;
            }
        }
    }

    @Subscribe
    public void handleGetTravelPrograms(GetTravelPrograms event) {
        switch (event.state) {
            case SUCCESS:
                travelPrograms = event.payload.content;
                // The prompt flag is raised when the selected travel account has no matching
                // program. Only travel accounts requote here, because only their quote state
                // depends on programs.
                if (isTravelAccount2() && getTravelProgramsForAccount().isEmpty()) {
                    showTravelProgramPrompt = true;
                }
                if (isTravelAccount2()) {
                    recalculateQuote();
                } else {
                    new ClosedSignal();
                }
                break;
            case FAILED:
            case CANCELLED:
                // Without programs, a travel account cannot be quoted, so its state becomes
                // INVALID; other payment types keep their state.
                if (isTravelAccount2()) {
                    quoteState = QuoteState.INVALID;
                }
                new ClosedSignal();
                break;

        }
    }

    @Subscribe
    public void handlePaymentMethodsUpdated(PaymentMethodsState event) {
        // If the effective method takes no discounts, the reference and requote flag are dropped.
        // A travel account with programs not yet loaded loads them first, and the quote follows
        // from handleGetTravelPrograms.
        paymentMethods = event.getContent();
        if (!supportsDiscounts()) {
            needsRequote = false;
            customerReference = null;
        }

        if (isTravelAccount2() && !hasTravelPrograms()) {
            loadTravelPrograms();
        } else {
            recalculateQuote();
        }
    }

    @Subscribe
    public void handleSearchBestOfferPapp(SearchBestOfferPapp event) {
        // Only quote searches are handled. A success is cached under its journey before being
        // applied, so a later equal request is answered by CheckSearchBestOfferPappCache.
        if (event.isQuote()) {
            switch (event.state) {
                case SUCCESS:
                    CheckSearchBestOfferPappCache.addToCache(event.getJourneyDetails(), event);
                    applyQuoteResult(event.payload);
                    break;
                case FAILED:
                case CANCELLED:
                    quoteState = QuoteState.INVALID;
                    new ClosedSignal();
                    break;
            }
        }
    }

    @Subscribe
    public void handleValidateTravelProgramQA(ValidateTravelProgramQA event) {
        switch (event.state) {
            case SUCCESS:
                // Success passes the question id and returned content on in a TimedFlag; failure
                // or cancel produces an error event.
                new TimedFlag(event.getQuestionId(), event.payload.content);
                break;
            case FAILED:
            case CANCELLED:
                new ValidateTravelProgramQAErrorEvent();
                break;
        }
    }

    /**
     * An explicit selection wins only if it is in use, still present in the list by id, and
     * allowed at the current addresses. Otherwise the invalid placeholder is returned, and no
     * default replaces it. With no selection, the first in-use default method that is allowed is
     * used. Methods that are neither cash nor account pass anywhere.
     */
    public GetPaymentMethodsContent getSelectedPaymentMethod() {
        // Make sure we have some payment methods to choose from
        if (paymentMethods != null) {
            boolean cashAllowed = isCashAllowed();
            boolean accountAllowed = hasAccountArea();

            if (selectedPaymentMethod != null) {
                if (selectedPaymentMethod.isInUse) {
                    boolean paymentMethodInUse = false;
                    for (GetPaymentMethodsContent current : paymentMethods) {
                        if (current.paymentMethod.getPaymentMethodId() == selectedPaymentMethod.paymentMethod.getPaymentMethodId()) {
                            paymentMethodInUse = true;
                            break;
                        }
                    }

                    if (paymentMethodInUse && ((selectedPaymentMethod.getPaymentType().isCash() && cashAllowed) || (selectedPaymentMethod.getPaymentType().isAccount() && accountAllowed) || (!selectedPaymentMethod.getPaymentType().isCash() && !selectedPaymentMethod.getPaymentType().isAccount()))) {
                        return selectedPaymentMethod;
                    }
                }
                return GetPaymentMethodsContent.getInvalidPaymentMethod();
            }

            for (GetPaymentMethodsContent allowed : paymentMethods) {
                if (allowed.isInUse && allowed.isDefault && ((allowed.getPaymentType().isCash() && cashAllowed) || (allowed.getPaymentType().isAccount() && accountAllowed) || (!allowed.getPaymentType().isCash() && !allowed.getPaymentType().isAccount()))) {
                    return allowed;
                }
            }
        }

        return GetPaymentMethodsContent.getInvalidPaymentMethod();
    }

    public Calendar getPickupTimeCopy() {
        // Returns a clone so callers can change the calendar without changing pickupTime.
        return pickupTime != null ? (Calendar) pickupTime.clone() : null;
    }

    public Long getEta() {
        Long eta = null;
        // Only GOOGLE_ETA and GHOST_ETA yield a value, taken from the route ETA and the last
        // quote's average respectively; every other state gives null.
        switch (vehicleMarkerState) {
            case GOOGLE_ETA:
                eta = routeEta;
                break;

            case GHOST_ETA:
                eta = averageEta;
                break;
        }
        return eta;
    }

    public AppAddress getPickup() {
        return pickupAddress;
    }

    public AppAddress getDestination() {
        return destinationAddress;
    }

    public GetPaymentMethodsContent getPaymentMethod() {
        return getSelectedPaymentMethod();
    }

    public Calendar getPickupDate() {
        return pickupTime;
    }

    public String getVendorReason() {
        // Returns the vendor message recorded the last time it changed in applyQuoteResult.
        return previousVendorMessage;
    }

    public void setVendorReason(String value) {
        previousVendorMessage = value;
    }

    public String getFailureReason() {
        // Returns promotionError, which applyQuoteResult sets when a failure message is new and
        // clears on a successful result.
        return promotionError;
    }

    public void setFailureReason(String value) {
        promotionError = value;
    }

    public boolean allowsNationalZone() {
        return SettingsController.INSTANCE.getTranslatedSettings().nationalApp;
    }

    public LatLng getPickupLatLng() {
        if (hasPickup()) {
            return pickupAddress.getLatLng();
        }
        return null;
    }

    public Long getRouteDuration() {
        // When the minutes are unknown for a complete route and neither route task is running,
        // refreshRunnable is posted to fetch them. The caller still receives null; a later call
        // after the reply returns the value.
        if (routeDurationMinutes == null && isRouteComplete()) {
            if (routeLookupTask == null || routeLookupTask.getStatus() == AsyncTask.Status.FINISHED) {
                if (routeTask == null || routeTask.getStatus() == AsyncTask.Status.FINISHED) {
                    handler.removeCallbacks(refreshRunnable);
                    handler.post(refreshRunnable);
                }
            }
        }
        return routeDurationMinutes;
    }

    public TimeZone getTimeZone() {
        // Falls back to the device zone while no pickup has set one.
        return timeZone != null ? timeZone : TimeZone.getDefault();
    }

    public LatLng getViaLatLng1() {
        if (hasViaAddress1()) {
            return viaAddress1.getLatLng();
        }

        return null;
    }

    public LatLng getViaLatLng2() {
        if (hasViaAddress2()) {
            return viaAddress2.getLatLng();
        }

        return null;
    }

    /**
     * Stores the marker state and ETAs, then requotes, because the out-of-area ASAP branch of
     * recalculateQuote depends on vehicleMarkerState.
     */
    public void updateVehicleMarkers(VehicleMarkerList event) {
        etaDetails = event.getEtaDetails();
        routeEta = event.getRouteEta();
        vehicleMarkerState = event.getState();
        recalculateQuote();
    }

    /**
     * Requotes so that the new reference is included in the next JourneyDetails.
     */
    public void setCustomerReference(String value) {
        customerReference = value;
        refreshPending = true;
        recalculateQuote();
    }

    /**
     * Turns a quote result into price state or an error message. A promotion failure drops the
     * reference and discount and requotes without them; other failures set failureMessage and
     * INVALID. A success sets price, currency and GOOD only when a destination and valid payment
     * exist, but always records the discount, average ETA and vendor message.
     */
    public void applyQuoteResult(SearchBestOfferPappResult papp) {
        boolean invalidPromotion = false;
        if (papp.isError()) {
            Context ctx = ApplicationInstance.getApplication();
            String newFailureMessage = null;
            // Codes 70 and 115 to 120 select promotion messages from resources. Codes 121 and 122
            // prefer the vendor message over the failure reason. Any other code uses the failure
            // reason.
            switch (papp.getFailureCode()) {
                case 70:
                    invalidPromotion = true;
                    newFailureMessage = ctx.getString(R.string.booking_screen_promotions_invalid_message);
                    break;
                case 115:
                    invalidPromotion = true;
                    newFailureMessage = ctx.getString(R.string.booking_screen_promotions_invalid_ended);
                    break;
                case 116:
                    invalidPromotion = true;
                    newFailureMessage = ctx.getString(R.string.booking_screen_promotions_invalid_datetime);
                    break;
                case 117:
                    invalidPromotion = true;
                    newFailureMessage = ctx.getString(R.string.booking_screen_promotions_invalid_used);
                    break;
                case 118:
                    invalidPromotion = true;
                    newFailureMessage = ctx.getString(R.string.booking_screen_promotions_invalid_area);
                    break;
                case 119:
                    invalidPromotion = true;
                    newFailureMessage = ctx.getString(R.string.booking_screen_promotions_invalid_accounts);
                    break;
                case 120:
                    invalidPromotion = true;
                    newFailureMessage = ctx.getString(R.string.booking_screen_promotions_invalid_igo);
                    break;
                case 121:
                case 122:
                    newFailureMessage = papp.getVendorMessage();
                    // If both the vendor message and the failure reason are null, the message
                    // stays null and promotionError is left unchanged below.
                    if (newFailureMessage == null) {
                        newFailureMessage = papp.getFailureReason();
                    } else {
                        break;
                    }
                    break;
                default:
                    newFailureMessage = papp.getFailureReason();
                    break;
            }
            String oldFailureMessage = failureMessage;
            // failureMessage is not overwritten on this path, so the comparison below still uses
            // the earlier message.
            if (invalidPromotion) {
                customerReference = null;
                promotionDiscount = 0.0;
                recalculateQuote();
            } else {
                // No-vehicles is flagged only for ASAP trips whose markers already report
                // NO_VEHICLES.
                if ((isAsap() && vehicleMarkerState == VehicleMarkerList.State.NO_VEHICLES)) {
                    noVehiclesFlag = true;
                }

                this.failureMessage = newFailureMessage;
                quoteState = QuoteState.INVALID;
            }

            // promotionError changes only when the message differs from the previous
            // failureMessage.
            if (newFailureMessage != null && !newFailureMessage.equals(oldFailureMessage)) {
                promotionError = newFailureMessage;
            }
        } else {
            failureMessage = null;
            promotionError = null;
            if (!hasDestination() || !getSelectedPaymentMethod().isValid()) {
                quoteState = QuoteState.INVALID;
            } else {
                String vendorId = papp.getCabExchangeVendorId();
                // The full price applies unless a cab exchange vendor outside the local coverage handles the job
                boolean useFullPrice = false;
                // With cab exchange disabled, or for the one vendor id compared here, the full
                // price applies. Otherwise, missing coverage data also gives the full price.
                // Example: vendor A, with coverage holding only local element B, gets
                // getPreAuthPrice.
                if (SettingsController.cabXSettings.isCabExchangeEnabled() && !Objects.equals(vendorId, "71445")) {
                    List<CabXCoverageElement> coverageElements = CoverageCache.getCoverageElements();
                    if (coverageElements == null) {
                        useFullPrice = true;
                    } else {
                        for (CabXCoverageElement element : coverageElements) {
                            if (element.isLocal() && Objects.equals(vendorId, element.getId())) {
                                useFullPrice = true;
                                break;
                            }
                        }
                    }
                } else {
                    useFullPrice = true;
                }
                if (useFullPrice) {
                    price = papp.getPrice();
                } else {
                    price = papp.getPreAuthPrice();
                }
                currency = papp.getCurrency();
                fixedPrice = papp.isFixedPrice();
                cabExchangeVendorId = papp.getCabExchangeVendorId();
                quoteState = QuoteState.GOOD;
            }

            promotionDiscount = papp.getPromotionDiscount();
            averageEta = papp.getAverageETA();
            String newVendorMessage = papp.getVendorMessage();
            // A null or empty vendor message clears both fields. A changed message is copied to
            // previousVendorMessage, and a repeated one leaves it as it is.
            if (newVendorMessage == null || newVendorMessage.length() <= 0) {
                previousVendorMessage = this.vendorMessage = null;
            } else {
                String oldVendorMessage = this.vendorMessage;
                this.vendorMessage = newVendorMessage;
                if (!newVendorMessage.equals(oldVendorMessage)) {
                    previousVendorMessage = vendorMessage;
                }
            }
        }
        new ClosedSignal();
    }

    public boolean hasDestination() {
        return destinationAddress != null;
    }

    public boolean hasPickup() {
        return pickupAddress != null;
    }

    public boolean isGoogleEta() {
        return vehicleMarkerState == VehicleMarkerList.State.GOOGLE_ETA;
    }

    public boolean hasReference() {
        return customerReference != null;
    }

    public boolean hasTravelPrograms() {
        return travelPrograms != null;
    }

    public boolean hasViaAddress1() {
        return viaAddress1 != null;
    }

    /**
     * Vias are optional; quotes and routes require only a pickup and a destination.
     */
    public boolean isRouteComplete() {
        return hasPickup() && hasDestination();
    }
}
