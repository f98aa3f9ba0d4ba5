/*
 * Submits a star rating and feedback text for a booking. perform puts the booking ID, the feedback
 * and the rating's name in the body. It keeps the booking ID and the numeric rating in parameters,
 * where getBookingId and getRating read them from the result.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.RateJourneyResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.RATE_JOURNEY_URL;

public class RateJourney extends BaseClass {

    public static class MetaData {
        private static final String BOOKING_ID = "bookingId";
        private static final String FEEDBACK = "feedback";
        private static final String RATING = "rating";

        private MetaData() {}
    }

    @SerializedName("RateJourneyResult")
    public RateJourneyResult payload;

    @Override
    public boolean isSuccess() {
        // Here payload.content is a boolean, so success is the server's own yes/no flag.
        return ((payload != null) && (payload.content));
    }

    public int getBookingId() {
        return parameters.getInt(MetaData.BOOKING_ID);
    }

    public int getRating() {
        return parameters.getInt(MetaData.RATING);
    }

    public static AsyncTask<Void, Void, Tasks.Result<RateJourney>> perform(int bookingId, int rating, String feedback) {

        /**
         * Parameters persist on this object and are available to the caller when the result
         * is returned (e.g. through an event).
         */
        final Bundle parameters = new Bundle();
        parameters.putInt(MetaData.BOOKING_ID, bookingId);
        parameters.putInt(MetaData.RATING, rating);

        final Bundle data = new Bundle();
        data.putInt(MetaData.BOOKING_ID, bookingId);
        data.putString(MetaData.FEEDBACK, feedback);
        // The integer rating indexes StarRating, so it must lie in 0..5. For example, 4 is sent as
        // "FourStar", while 6 or -1 throws ArrayIndexOutOfBoundsException before the task is
        // created.
        data.putString(MetaData.RATING, StarRating.values()[rating].toString());

        return new Tasks.Builder<>(RateJourney.class)
                .setBody(data)
                .setParameters(parameters)
                .setUrl(RATE_JOURNEY_URL)
                .execute();
    }

    /**
     * Each constant's ordinal equals the star count it names, and the index lookup in perform
     * relies on this order.
     */
    public enum StarRating {
        ZeroStar,
        OneStar,
        TwoStar,
        ThreeStar,
        FourStar,
        FiveStar,
    }
}
