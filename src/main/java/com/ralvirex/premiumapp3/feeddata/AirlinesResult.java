/*
 * Wraps a service response whose "Content" JSON array is read into FlightAirline objects.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AirlinesResult extends BaseResult
{
    @SerializedName("Content")
    public List<FlightAirline> airlines;
}
