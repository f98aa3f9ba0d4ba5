/*
 * Requests one booking's details by id and keeps the id so the response can be matched to its
 * booking.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetAppBookingByIdResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

/**
 * By passing in a booking ID, get the booking details
 */
public class GetAppBookingById extends BaseClass {

    public static class MetaData {
        private static final String BOOKING_ID = "bookingId";

        private MetaData() {
        }
    }

    @SerializedName("GetAppBookingByIdResult")
    public GetAppBookingByIdResult payload;

    /**
     * The same bundle serves as both body and parameters, so the request and getBookingId share
     * one bookingId value.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetAppBookingById>> perform(int bookingId) {

        Bundle metaData = new Bundle();
        metaData.putInt(MetaData.BOOKING_ID, bookingId);

        return new Tasks.Builder<>(GetAppBookingById.class)
                .setBody(metaData)
                .setParameters(metaData)
                .setUrl(ServiceUrls.GET_APP_BOOKING_BY_ID)
                .execute();

    }

    /**
     * Is the payload that is returned valid and contained a result?
     *
     * @return yes or no
     */
    @Override
    public boolean isSuccess() {
        // Needs content and a status exactly equal to SUCCESS; status is read only after payload
        // and content have been checked.
        return payload != null && payload.content != null && payload.info.status.contentEquals("SUCCESS");
    }

    public int getBookingId() {
        // Reads the id back from the parameters bundle that perform filled.
        return parameters.getInt(MetaData.BOOKING_ID);
    }

}
