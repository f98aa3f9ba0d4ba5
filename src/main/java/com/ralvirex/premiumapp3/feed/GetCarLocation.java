/*
 * Asks the service where the car for a booking is, optionally passing the device's own position.
 * perform sends the booking id in the body and keeps it in a parameters bundle for getBookingId.
 * Coordinates and accuracy are added to the body only when a location is given. Success needs both
 * the result and its content.
 */
package com.ralvirex.premiumapp3.feed;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetCarLocationResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;
import shared.geo.GeoUtils;

import java.util.Locale;

public class GetCarLocation extends BaseClass {
    public static class MetaData{
        private static final String GPS_ACCURACY = "gpsAccuracy";
        private static final String BOOKING_ID = "bookingId";
        private static final String LONGITUDE = "longitude";
        private static final String LATITUDE = "latitude";

        private MetaData() {
            // Only static members in the class
        }
    }

    @SerializedName("GetCarLocationResult")
    public GetCarLocationResult payload;

    public static AsyncTask<Void, Void, Tasks.Result<GetCarLocation>> perform(int bookingId, Location location) {
        Bundle body = new Bundle();
        body.putInt(MetaData.BOOKING_ID, bookingId);
        Bundle parameters = new Bundle();
        parameters.putInt(MetaData.BOOKING_ID, bookingId);


        // When GeoUtils.isNull reports the location as missing, the three position fields are left
        // out entirely and the body holds only bookingId.
        if(!GeoUtils.isNull(location)){
            // Locale.UK forces a dot as the decimal separator whatever the device locale, and %f
            // keeps six decimals, so a longitude of -0.1276 is sent as "-0.127600".
            body.putString(MetaData.LONGITUDE, String.format(Locale.UK, "%f", location.getLongitude()));
            body.putString(MetaData.LATITUDE, String.format(Locale.UK, "%f", location.getLatitude()));
            // Accuracy in metres is cut to a whole number by the cast, so 12.7 is sent as 12.
            body.putInt(MetaData.GPS_ACCURACY, (int) location.getAccuracy());
        }

        return new Tasks.Builder<>(GetCarLocation.class)
                .setUrl(ServiceUrls.GET_CAR_LOCATION)
                .setBody(body)
                .setParameters(parameters)
                .execute();
    }

    public int getBookingId() {
        return parameters.getInt(MetaData.BOOKING_ID);
    }

    @Override
    public boolean isSuccess() {
        return payload != null && payload.content != null;
    }
}
