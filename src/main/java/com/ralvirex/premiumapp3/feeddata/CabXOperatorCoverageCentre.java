/*
 * Holds a coverage centre's JSON "Latitude" and "Longitude" and converts them into a map LatLng.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CabXOperatorCoverageCentre implements Serializable
{
    @SerializedName(value = "Latitude")
    public double latitude;
    @SerializedName(value = "Longitude")
    public double longitude;

    /**
     * Builds a new LatLng on each call. Missing JSON numbers leave both coordinates at 0.0.
     */
    public LatLng getLatLng()
    {
        return new LatLng(latitude, longitude);
    }
}
