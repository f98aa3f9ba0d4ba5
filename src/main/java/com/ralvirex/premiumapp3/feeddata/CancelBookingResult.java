/*
 * Response wrapper for a booking cancellation. It adds to BaseResult a "Content" object holding
 * the booking id and a success flag.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CancelBookingResult extends BaseResult {
    /**
     * If the JSON omits these fields, bookingId stays 0 and success stays false.
     */
    public static class CancelBookingContent implements Serializable {
        @SerializedName(value = "BookingId")
        public int bookingId;
        @SerializedName(value = "Success")
        public boolean success;
    }

    @SerializedName(value = "Content")
    public CancelBookingContent content;
}
