/*
 * Fetches vehicle markers around a point. perform sends the location, search radius, vehicle
 * count, ETA flag and vehicle specification in the body. It also keeps the same values plus a
 * timestamp in a parameters bundle, which the getters read back so a handler can tell which
 * request a result answers. getVehicle exposes the deserialised content.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetVehicleMarkersResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.VEHICLE_MARKERS_URL;

public class GetVehicleMarkers extends BaseClass
{
    public static class MetaData {
        private static final String LATITUDE = "latitude";
        private static final String LONGITUDE = "longitude";
        private static final String RADIUS = "radius";
        private static final String NUMBER = "number";
        private static final String INCLUDE_ETA = "includeEta";
        private static final String VEHICLE_SPECIFICATION = "vehicleSpecification";
        private static final String TIME = "time";

        private MetaData() {}
    }

    @SerializedName("GetVehicleMarkersResult")
    public GetVehicleMarkersResult payload;

    /**
     * Rebuilt from the two doubles that perform stored, not from the reply.
     */
    public LatLng getLatLng() {
        return new LatLng (
                parameters.getDouble(MetaData.LATITUDE), parameters.getDouble(MetaData.LONGITUDE));
    }

    public int getRadius() {
        return parameters.getInt(MetaData.RADIUS);
    }

    public int getNumberOfVehicles() {
        return parameters.getInt(MetaData.NUMBER);
    }

    public boolean isIncludeETA() {
        return parameters.getBoolean(MetaData.INCLUDE_ETA);
    }

    public int getVehicleSpecification() {
        return parameters.getInt(MetaData.VEHICLE_SPECIFICATION);
    }

    /**
     * Milliseconds since the epoch, taken when perform ran rather than when the reply arrived, so
     * comparing it with the current time gives the request's age.
     */
    public long getTime() {
        return parameters.getLong(MetaData.TIME);
    }

    /**
     * Dereferences payload without a check, so call it only after isSuccess returned true.
     */
    public GetVehicleMarkersResult.VehicleMarkersContent getVehicle() {
        return payload.content;
    }

    @Override
    public boolean isSuccess() {
        return ((payload != null) && (payload.content != null));
    }

    public static AsyncTask<Void, Void, Tasks.Result<GetVehicleMarkers>> perform(LatLng from, int vehicleSpecifications,
            boolean withETA, int radius, int numberOfCars) {
        final Bundle parameters = new Bundle();
        parameters.putDouble(MetaData.LATITUDE, from.latitude);
        parameters.putDouble(MetaData.LONGITUDE, from.longitude);
        parameters.putBoolean(MetaData.INCLUDE_ETA, withETA);
        parameters.putInt(MetaData.NUMBER, numberOfCars);
        parameters.putInt(MetaData.RADIUS, radius);
        parameters.putInt(MetaData.VEHICLE_SPECIFICATION, vehicleSpecifications);
        // The timestamp goes into parameters only and is never sent to the server.
        parameters.putLong(MetaData.TIME, System.currentTimeMillis());   // Set the time now

        final Bundle data = new Bundle();
        data.putDouble(MetaData.LATITUDE, from.latitude);
        data.putDouble(MetaData.LONGITUDE, from.longitude);
        // The radius is sent as a double here, while parameters keep it as an int, which is the
        // copy getRadius reads.
        data.putDouble(MetaData.RADIUS, radius);
        data.putBoolean(MetaData.INCLUDE_ETA, withETA);
        data.putInt(MetaData.VEHICLE_SPECIFICATION, vehicleSpecifications);
        data.putInt(MetaData.NUMBER, numberOfCars);

        return new Tasks.Builder<>(GetVehicleMarkers.class)
                .setUrl(VEHICLE_MARKERS_URL)
                .setParameters(parameters)
                .setBody(data)
                .execute();
    }
}
