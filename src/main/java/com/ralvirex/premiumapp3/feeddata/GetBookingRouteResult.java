/*
 * Response wrapper whose Content is a single route string, kept unparsed.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class GetBookingRouteResult extends BaseResult {
   @SerializedName(value = "Content")
   public String bookingRoute;
}
