/*
 * Airline record from JSON. Text filtering uses the name, while toString shows the code.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightAirline implements Serializable {

    @SerializedName(value = "Code")
    public String code;

    @SerializedName(value = "Name")
    public String name;

    public String filterText() {
        return name;
    }

    @Override
    public String toString() {
        return code;
    }
}
