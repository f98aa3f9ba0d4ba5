/*
 * Response whose Content holds an average ETA, the list of vehicle markers and ETA details.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetVehicleMarkersResult extends BaseResult {

    @SerializedName("Content")
    public VehicleMarkersContent content;

    public static class VehicleMarkersContent implements Serializable {
        /**
         * Boxed, so it stays null when the data leaves it out.
         */
        @SerializedName("AverageEta")
        public Long averageEta;

        @SerializedName("VehicleMarkers")
        public List<VehicleMarker> vehicleMarkers;

        /**
         * Read from the JSON key ROUTE_TYPE, not from a key named after the field.
         */
        @SerializedName("ROUTE_TYPE")
        public ETADetails etaDetails;
    }
}
