/*
 * Requests the route for one booking by id and keeps the id for matching the response to its
 * booking.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetBookingRouteResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

/**
 * App wrapper for GetBookingRoute API call
 */
public class GetBookingRoute extends BaseClass {

    public static class MetaData {
        private static final String BOOKING_ID = "bookingId";

        private MetaData() {
        }
    }

    @SerializedName("GetBookingRouteResult")
    public GetBookingRouteResult payload;

    /**
     * The id goes into the body for the request and into the parameters for getBookingId.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetBookingRoute>> perform(int bookingId) {

        Bundle metaData = new Bundle();
        metaData.putInt(MetaData.BOOKING_ID, bookingId);

        Bundle body = new Bundle();
        body.putInt(MetaData.BOOKING_ID, bookingId);

        return new Tasks.Builder<>(GetBookingRoute.class)
                .setBody(body)
                .setParameters(metaData)
                .setUrl(ServiceUrls.GET_BOOKING_ROUTE)
                .execute();
    }

    @Override
    public boolean isSuccess() {
        // Needs a non-null bookingRoute and a status exactly equal to SUCCESS.
        return payload != null && payload.bookingRoute != null && payload.info.status.contentEquals("SUCCESS");
    }

    public int getBookingId() {
        // Reads the bookingId key from the parameters bundle that perform set.
        return parameters.getInt(MetaData.BOOKING_ID);
    }

}
