/*
 * Response wrapper whose Content array Gson maps into a list of flight details.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlightDetailsResult extends BaseResult {
   @SerializedName(value = "Content")
   public List<FlightDetails> flightDetails;
}
