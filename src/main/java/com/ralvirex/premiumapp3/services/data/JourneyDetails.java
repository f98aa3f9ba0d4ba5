/*
 * Captures a snapshot of a booking request from a BookingController at construction, so every
 * field except two flags is final and set once. Gson names each field for serialization. The
 * snapshot records how the pickup and destination were chosen, the timing and ETA figures, and the
 * payment and loyalty settings. isSame compares two snapshots field by field but tolerates small
 * differences in pickup time and ETA.
 */
package com.ralvirex.premiumapp3.services.data;

import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp;
import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.ETADetails;
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent;
import com.ralvirex.premiumapp3.feeddata.PaymentMethod;
import com.ralvirex.premiumapp3.feeddata.StageAddress;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.services.ProfileController;
import com.ralvirex.premiumapp3.services.SettingsController;
import com.ralvirex.premiumapp3.utils.DateUtility;
import com.ralvirex.premiumapp3.utils.Utility;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class JourneyDetails implements Serializable {
    @SerializedName("searchType") public final SearchBestOfferPapp.SearchType searchType;
    @SerializedName("isTravelProgram") public final boolean isTravelProgram;
    @SerializedName("validationQuestions") public final ArrayList<GetTravelProgramContent.ValidationQuestion> validationQuestions;
    @SerializedName("travelProgramId") public final long travelProgramId;
    @SerializedName("mUserId") public final int mUserId;
    @SerializedName("pickup") public final AppAddress pickup;
    @SerializedName("isBookingPickupEdited") public final boolean isBookingPickupEdited;
    @SerializedName("bookingPickupState") public final LocationState bookingPickupState;
    @SerializedName("pickupAddress") public final StageAddress pickupAddress;
    @SerializedName("via1Address") public final StageAddress via1Address;
    @SerializedName("via2Address") public final StageAddress via2Address;
    @SerializedName("isBookingDestinationEdited") public final boolean isBookingDestinationEdited;
    @SerializedName("bookingDestinationState") public final LocationState bookingDestinationState;
    @SerializedName("destinationAddress") public final StageAddress destinationAddress;
    @SerializedName("pickUpDate") public final Calendar pickUpDate;
    @SerializedName("pickUpDateString") public final String pickUpDateString;
    @SerializedName("driverNote") public final String driverNote;
    @SerializedName("loyaltyCardNumber") public final String loyaltyCardNumber;
    @SerializedName("paymentType") public final PaymentMethod paymentType;
    @SerializedName("vehicleSpecification") public final int vehicleSpecification;
    @SerializedName("etaDetails") public final ETADetails etaDetails;
    @SerializedName("publishedETA") public final long publishedETA;
    @SerializedName("routeETA") public final long routeETA;
    @SerializedName("averageETA") public final long averageETA;
    @SerializedName("loyaltyCardMode") public final int loyaltyCardMode;
    @SerializedName("luggage") public final String luggage;
    @SerializedName("mSecurityCheck") public final String mSecurityCheck;
    @SerializedName("isNowBooking") public final boolean isNowBooking;
    @SerializedName("isNationalBooking") public final boolean isNationalBooking;
    @SerializedName("hasGoogleEta") public final boolean hasGoogleEta;
    /**
     * This is one of only two non-final fields, and the constructor never assigns it, so it starts
     * false. isSame still passes it into the booking-type computation, so setting it later can
     * change the result of a comparison.
     */
    @SerializedName("mForceAsap") public boolean mForceAsap;
    @SerializedName("mDetectDuplicateBookings") public boolean mDetectDuplicateBookings;
    @SerializedName("vendorId") public final String vendorId;

    /**
     * Records how an address was picked, and getName returns its display label. The constructor
     * uses None only when there is no destination, and it uses Device only for a pickup.
     */
    public enum LocationState {
        None("None"),
        Device    ("User location"),
        Map       ("Map"),
        Search    ("Search"),
        Airport   ("Airport"),
        Recent    ("Recent list");

        private final String name;

        LocationState(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Every input must be non-null: Res is dereferenced, the two Boolean flags are unboxed, and
     * pickupAddress and getSelectedPaymentMethod() are dereferenced. Res is the candidate security
     * code and is kept only under the CV2 rule applied further down.
     */
    public JourneyDetails(String Res, final SearchBestOfferPapp.SearchType searchType, final boolean isDetectDuplicate, final String selFarecardNumber,
                          final String vendorIdString, final BookingController bookingController, final Boolean mLoyaltyCardApplied, final Boolean mLoyaltyCardModeFallback) {
        this.searchType = searchType;
        isTravelProgram = (bookingController.selectedTravelProgram != null);
        validationQuestions = isTravelProgram ? bookingController.selectedTravelProgram.getValidationQuestions() : new ArrayList<>();
        travelProgramId = isTravelProgram ? bookingController.selectedTravelProgram.getTravelProgramId() : 0;
        mUserId = ProfileController.getUserId2();
        pickup = bookingController.pickupAddress;
        isBookingPickupEdited = pickup.isEdited();
        // The branch order settles overlaps, so an address that is both GPS and a flight is
        // classed Device, and Search is the fallback when no flag matches.
        if (pickup.isGPS()) {
            bookingPickupState = LocationState.Device;
        } else if (pickup.isFlight()) {
            bookingPickupState = LocationState.Airport;
        } else if (pickup.isGeocode()) {
            bookingPickupState = LocationState.Map;
        } else if (pickup.isRecent()) {
            bookingPickupState = LocationState.Recent;
        } else {
            bookingPickupState = LocationState.Search;
        }
        pickupAddress = new StageAddress(pickup);
        // A via that is absent stays null, which is why isSame compares vias with Objects.equals.
        via1Address = bookingController.hasViaAddress1() ? new StageAddress(bookingController.viaAddress1) : null;
        via2Address = bookingController.hasViaAddress2() ? new StageAddress(bookingController.viaAddress2) : null;
        if (bookingController.hasDestination()) {
            AppAddress destination = bookingController.destinationAddress;
            isBookingDestinationEdited = destination.isEdited();
            if (destination.isFlight()) {
                bookingDestinationState = LocationState.Airport;
            } else if (destination.isGeocode()) {
                bookingDestinationState = LocationState.Map;
            } else if (destination.isRecent()) {
                bookingDestinationState = LocationState.Recent;
            } else {
                bookingDestinationState = LocationState.Search;
            }
            destinationAddress = new StageAddress(destination);
        } else {
            bookingDestinationState = LocationState.None;
            isBookingDestinationEdited = false;
            destinationAddress = null;
        }
        // An ASAP booking takes the current time in the booking's time zone at the moment the
        // snapshot is built. Otherwise it uses the controller's scheduled pickup time.
        pickUpDate = bookingController.isAsap()
                ? Calendar.getInstance(bookingController.getTimeZone())
                : bookingController.getPickupTimeCopy();
        pickUpDateString = DateUtility.formatDate(pickUpDate);
        driverNote = bookingController.pendingNote;
        loyaltyCardNumber = selFarecardNumber;
        paymentType = bookingController.getSelectedPaymentMethod().paymentMethod;
        vehicleSpecification = bookingController.vehicleSpecificationId;
        etaDetails = bookingController.etaDetails;
        // When the vehicle marker state is GOOGLE_ETA the published value comes from routeEta, and
        // otherwise it comes from averageEta. A null in the chosen source becomes 0.
        publishedETA = (bookingController.vehicleMarkerState == VehicleMarkerList.State.GOOGLE_ETA) ? (bookingController.routeEta != null) ? bookingController.routeEta : 0 : (bookingController.averageEta != null) ? bookingController.averageEta : 0;
        // routeETA is read from getEta() rather than from the routeEta field that publishedETA
        // uses, so the two can differ.
        routeETA = (bookingController.getEta() != null) ? bookingController.getEta() : 0;
        averageETA = (bookingController.averageEta != null) ? bookingController.averageEta : 0;
        // An applied loyalty card gives 0. Not applied but with fallback gives 2, and neither
        // gives 1; for example, applied=false and fallback=true yields 2.
        loyaltyCardMode = mLoyaltyCardApplied ? 0 : mLoyaltyCardModeFallback ? 2 : 1;
        luggage = "0";
        // && binds tighter than ?:, so Res is kept only when it is non-empty and the settings
        // require CV2. In every other case the value is an empty string.
        mSecurityCheck = !Res.isEmpty() && SettingsController.getCreditCardSecurityType() == Utility.CreditCardSecurityType.CV2 ? Res : "";
        isNowBooking = bookingController.isAsap();
        isNationalBooking = bookingController.isOutOfArea();
        hasGoogleEta = bookingController.isGoogleEta();
        mDetectDuplicateBookings = isDetectDuplicate;
        // The vendor ID is kept only for a Booking search type and is null for any other type.
        vendorId = searchType == SearchBestOfferPapp.SearchType.Booking ? vendorIdString : null;
    }

    /**
     * Returns true when two snapshots describe the same journey. It does not override equals, so
     * collections and hash-based lookups ignore it.
     */
    public boolean isSame(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final JourneyDetails that = (JourneyDetails) obj;
        // The gap is truncated to whole minutes. For example, pickups 59 seconds apart give 0 and
        // count as the same, while 60 seconds apart gives 1 and counts as different.
        final long pickupDifference =  TimeUnit.MILLISECONDS.toMinutes(Math.abs(pickUpDate.getTimeInMillis() - that.pickUpDate.getTimeInMillis()));
        // ETAs are only compared when at least one of the journeys is an ASAP booking
        final boolean isETACheckNeeded = isNowBooking || that.isNowBooking;
        // Despite its name, this local is true when the journeys differ in booking type, pickup
        // minute or ETA. Both booking types are computed with this object's searchType, and
        // searchType equality is checked separately below. ETA gaps under 10 are tolerated only
        // when at least one side is ASAP; for example, routeETA 300 against 309 passes, while 300
        // against 310 differs.
        final boolean isSame = ((SearchBestOfferPapp.BookingType.getValue(Utility.getBookingTypes(isNowBooking, isNationalBooking, hasGoogleEta, searchType, mForceAsap)) !=
                SearchBestOfferPapp.BookingType.getValue(Utility.getBookingTypes(that.isNowBooking, that.isNationalBooking, that.hasGoogleEta, searchType, that.mForceAsap))) ||
                (pickupDifference >= 1) || (isETACheckNeeded &&
                    (Math.abs(routeETA - that.routeETA) >= 10L ||
                    Math.abs(publishedETA - that.publishedETA) >= 10L ||
                    Math.abs(averageETA - that.averageETA) >= 10L)));
        // The result is the negation of any mismatch. The edit flags, location states,
        // pickUpDateString and etaDetails play no direct part, and pickup is compared both as its
        // AppAddress and as pickupAddress.
        return !(isSame || vehicleSpecification != that.vehicleSpecification ||
        mUserId != that.mUserId ||
        travelProgramId != that.travelProgramId ||
        isTravelProgram != that.isTravelProgram ||
        searchType != that.searchType ||
        mDetectDuplicateBookings != that.mDetectDuplicateBookings ||
        !Objects.equals(pickupAddress, that.pickupAddress) ||
        !Objects.equals(via1Address, that.via1Address) ||
        !Objects.equals(via2Address, that.via2Address) ||
        !Objects.equals(destinationAddress, that.destinationAddress) ||
        !Objects.equals(driverNote, that.driverNote) ||
        !Objects.equals(luggage, that.luggage) ||
        !Objects.equals(paymentType, that.paymentType) ||
        !Objects.equals(loyaltyCardNumber, that.loyaltyCardNumber) ||
        !Objects.equals(loyaltyCardMode, that.loyaltyCardMode) ||
        !Objects.equals(validationQuestions, that.validationQuestions) ||
        !Objects.equals(vendorId, that.vendorId) ||
        !Objects.equals(pickup, that.pickup) ||
        !Objects.equals(mSecurityCheck, that.mSecurityCheck));
    }
}
