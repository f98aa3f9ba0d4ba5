/*
 * Fetches car details for one booking. perform puts the booking id into the request body and also
 * into a separate parameters bundle, and getBookingId looks it up under the same key, so a reply
 * can be matched to the booking it was asked for. Success needs both the result and its content.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetCarDetailsResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

public class GetCarDetails extends BaseClass {

    public static class MetaData {
        private static final String BOOKING_ID = "bookingId";

        private MetaData() {
            // Only static members in the class
        }
    }

    @SerializedName("GetCarDetailsResult")
    public GetCarDetailsResult payload;

    public static AsyncTask<Void, Void, Tasks.Result<GetCarDetails>> perform(int bookingId) {
        Bundle body = new Bundle();
        // The body copy of the id is what the service receives.
        body.putInt(MetaData.BOOKING_ID, bookingId);
        Bundle parameters = new Bundle();
        // This copy is not sent in the body; it uses the key that getBookingId reads back.
        parameters.putInt(MetaData.BOOKING_ID, bookingId);

        return new Tasks.Builder<>(GetCarDetails.class)
                .setParameters(parameters)
                .setUrl(ServiceUrls.GET_CAR_DETAILS)
                .setBody(body)
                .execute();
    }

    public int getBookingId() {
        return parameters.getInt(MetaData.BOOKING_ID);
    }

    @Override
    public boolean isSuccess() {
        return payload != null && payload.content != null;
    }
}
