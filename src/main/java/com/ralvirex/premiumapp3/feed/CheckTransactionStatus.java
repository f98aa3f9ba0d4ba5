/*
 * Wraps the transaction status request for a booking, sending its id and keeping it so the
 * response can be matched back to the booking.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.TransactionStatusResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

/**
 * App wrapper for GetTransactionStatus API call
 */
public class CheckTransactionStatus extends BaseClass {

    public static class MetaData {
        private static final String BOOKING_ID = "bookingId";

        private MetaData() {
        }
    }

    @SerializedName("GetTransactionStatusResult")
    public TransactionStatusResult payload;

    /**
     * The id goes into both bundles: the body is what the request sends, and the parameters copy
     * is what getBookingId reads.
     */
    public static AsyncTask<Void, Void, Tasks.Result<CheckTransactionStatus>> perform(int bookingId) {

        Bundle metaData = new Bundle();
        metaData.putInt(MetaData.BOOKING_ID, bookingId);

        Bundle body = new Bundle();
        body.putInt(MetaData.BOOKING_ID, bookingId);

        return new Tasks.Builder<>(CheckTransactionStatus.class)
                .setBody(body)
                .setParameters(metaData)
                .setUrl(ServiceUrls.GET_TRANSACTION_STATUS)
                .execute();
    }

    @Override
    public boolean isSuccess() {
        // Needs both the payload and its content, so a payload with no content is not success.
        return payload != null && payload.content != null;
    }

    public int getBookingId() {
        // Reads the bookingId key from the inherited parameters bundle, the same key perform
        // passed to setParameters.
        return parameters.getInt(MetaData.BOOKING_ID);
    }

}
