/*
 * Asks the server to release a booking by its ID, sent in the request body. The deserialised
 * "ReleaseBookingResult" becomes payload.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.ReleaseBookingResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.RELEASE_BOOKING_URL;

public class ReleaseBooking extends BaseClass
{
    public static class MetaData {
        private static final String BOOKING_ID = "bookingId";

        private MetaData() {}
    }

    @SerializedName("ReleaseBookingResult")
    public ReleaseBookingResult payload;

    @Override
    public boolean isSuccess() {
        // Any deserialised result counts as success; its contents are not inspected here.
        return payload != null;
    }

    /**
     * The ID is not kept in parameters, so handlers cannot read it back from the result.
     */
    public static AsyncTask<Void, Void, Tasks.Result<ReleaseBooking>> perform(int bookingId) {

        final Bundle data = new Bundle();
        data.putInt(MetaData.BOOKING_ID, bookingId);

        return new Tasks.Builder<>(ReleaseBooking.class)
                .setUrl(RELEASE_BOOKING_URL)
                .setBody(data)
                .execute();
    }
}
