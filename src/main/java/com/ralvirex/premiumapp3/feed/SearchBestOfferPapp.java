/*
 * Builds a quote, booking or promo search for a journey and reads the result. perform stores the
 * whole JourneyDetails in a parameters Bundle and flattens its fields into a body Bundle for
 * SEARCH_BEST_OFFER_URL, sent through Tasks.Builder. The isQuote, getPickup and similar accessors
 * read JourneyDetails back from the inherited parameters Bundle. BookingType packs booking kinds
 * into one bit mask for the body, and Gson fills payload from the response.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferPappResult;
import com.ralvirex.premiumapp3.services.data.JourneyDetails;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.EnumSet;

import static app.config.web.ServiceUrls.SEARCH_BEST_OFFER_URL;

public class SearchBestOfferPapp extends BaseClass {

    public static class MetaData {
        private static final String JOURNEY_DETAILS = "journeyDetails";
        private static final String SEARCH_TYPE = "searchType";
        private static final String PICKUP_ADDRESS = "pickupAddress";
        private static final String VIA1_ADDRESS = "via1Address";
        private static final String VIA2_ADDRESS = "via2Address";
        private static final String DESTINATION_ADDRESS = "destinationAddress";
        private static final String PICKUP_DATE = "pickUpDate";
        private static final String DRIVER_NOTE = "driverNote";
        private static final String LOYALTY_CARD_NUMBER = "loyaltyCardNumber";
        private static final String LOYALTY_CARD_MODE = "loyaltyCardMode";
        private static final String PAYMENT_TYPE = "paymentType";
        private static final String VEHICLE_SPECIFICATION = "vehicleSpecification";
        private static final String LUGGAGE = "luggage";
        private static final String BOOKING_TYPE = "bookingType";
        private static final String PUBLISHED_ETA = "publishedETA";
        private static final String ROUTE_ETA = "routeETA";
        private static final String AVERAGE_ETA = "averageETA";
        private static final String TRAVEL_PROGRAM_ID = "travelProgramId";
        private static final String VALIDATION_QUESTIONS = "validationQuestions";
        private static final String DETECT_DUPLICATE_BOOKINGS = "detectDuplicateBookings";
        private static final String VENDOR_ID = "vendorId";

        private MetaData() {}
    }

    /**
     * perform sends the constant's name(), so renaming a constant changes the value sent.
     */
    public enum SearchType {
        Quote,
        Booking,
        Promo
    }

    /**
     * The values are bit flags: Now 1, ASAP 2, PreBook 4, National 8. Now_ASAP is 3, which is Now
     * and ASAP together.
     */
    public enum BookingType {
        Now(1),
        ASAP(2),
        PreBook(4),
        National(8),
        Now_ASAP(3);

        private final int value;

        BookingType(int value) {
            this.value = value;
        }

        /**
         * True when every bit of this type is set in bookingType. For 3, Now, ASAP and Now_ASAP
         * all match but PreBook (4) does not. For 1, Now_ASAP fails because bit 2 is missing.
         */
        public boolean is(int bookingType) {
            return (bookingType & value) == value;
        }

        /**
         * ORs the flags together: {Now, PreBook} gives 5 and an empty set gives 0. Overlapping
         * members such as Now and Now_ASAP just give 3.
         */
        public static int getValue(EnumSet<BookingType> bookingTypes) {
            int result = 0;
            for (BookingType bookingType : bookingTypes) {
                result |= bookingType.value;
            }
            return result;
        }
    }

    @SerializedName("SearchBestOfferPappResult")
    public SearchBestOfferPappResult payload;

    @Override
    public boolean isSuccess() {
        // Success needs a payload with non-null content that also reports success.
        return (payload != null) && (payload.content != null) && payload.isSuccess();
    }

    public JourneyDetails getJourneyDetails() {
        // Reads the entry perform stores under JOURNEY_DETAILS. The accessors below dereference
        // the result directly, so they require that entry.
        return (JourneyDetails) parameters.getSerializable(MetaData.JOURNEY_DETAILS);
    }

    public boolean isQuote() {
        return getJourneyDetails().searchType == SearchType.Quote;
    }

    public boolean isBooking() {
        return getJourneyDetails().searchType == SearchType.Booking;
    }

    public boolean isPromotion() {
        return getJourneyDetails().searchType == SearchType.Promo;
    }

    public AppAddress getPickup() {
        return getJourneyDetails().pickup;
    }

    public String getSecurityCheck() {
        return getJourneyDetails().mSecurityCheck;
    }

    public boolean isDetectDuplicateBookings() {
        return getJourneyDetails().mDetectDuplicateBookings;
    }

    public static AsyncTask<Void, Void, Tasks.Result<SearchBestOfferPapp>> perform(JourneyDetails journey) {
        final Bundle parameters = new Bundle();
        // The full journey goes under the key the accessors read; the body below carries flattened
        // fields instead.
        parameters.putSerializable(MetaData.JOURNEY_DETAILS, journey);

        final Bundle data = new Bundle();
        // Sent as the enum constant's name, such as "Booking".
        data.putString(MetaData.SEARCH_TYPE, journey.searchType.name());
        data.putSerializable(MetaData.PICKUP_ADDRESS, journey.pickupAddress);
        data.putSerializable(MetaData.VIA1_ADDRESS, journey.via1Address);
        data.putSerializable(MetaData.VIA2_ADDRESS, journey.via2Address);
        data.putSerializable(MetaData.DESTINATION_ADDRESS, journey.destinationAddress);
        data.putString(MetaData.PICKUP_DATE, journey.pickUpDateString);
        data.putString(MetaData.DRIVER_NOTE, journey.driverNote);
        data.putString(MetaData.LOYALTY_CARD_NUMBER, journey.loyaltyCardNumber);
        data.putInt(MetaData.LOYALTY_CARD_MODE, journey.loyaltyCardMode);
        data.putSerializable(MetaData.PAYMENT_TYPE, journey.paymentType);
        data.putInt(MetaData.VEHICLE_SPECIFICATION, journey.vehicleSpecification);
        data.putString(MetaData.LUGGAGE, journey.luggage);
        // Utility.getBookingTypes turns the journey flags into an EnumSet, and getValue packs that
        // set into one int. For example, Now plus ASAP becomes 3.
        data.putInt(MetaData.BOOKING_TYPE, BookingType.getValue(Utility.getBookingTypes(journey.isNowBooking,
                journey.isNationalBooking, journey.hasGoogleEta, journey.searchType, journey.mForceAsap)));
        data.putLong(MetaData.PUBLISHED_ETA, journey.publishedETA);
        data.putLong(MetaData.ROUTE_ETA, journey.routeETA);
        data.putLong(MetaData.AVERAGE_ETA, journey.averageETA);
        // The travel program id and validation questions go into the body only for travel-program
        // journeys; otherwise both keys are absent.
        if (journey.isTravelProgram) {
            data.putLong(MetaData.TRAVEL_PROGRAM_ID, journey.travelProgramId);
            data.putSerializable(MetaData.VALIDATION_QUESTIONS, journey.validationQuestions);
        }
        // The duplicate-detection flag is always sent, whether true or false.
        data.putBoolean(MetaData.DETECT_DUPLICATE_BOOKINGS, journey.mDetectDuplicateBookings);
        // A null vendor id leaves the key out rather than sending null.
        if (journey.vendorId != null) {
            data.putString(MetaData.VENDOR_ID, journey.vendorId);
        }

        return new Tasks.Builder<>(SearchBestOfferPapp.class)
                .setUrl(SEARCH_BEST_OFFER_URL)
                .setParameters(parameters)
                .setBody(data)
                .execute();
    }
}
