/*
 * Response wrapper whose Content object maps to one booking.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class GetAppBookingByIdResult extends BaseResult {
   @SerializedName(value = "Content")
   public BookingContent content;
}
