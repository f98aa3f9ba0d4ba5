/*
 * Looks up flights for one airport and airline on a given day. perform builds the body from the
 * two codes, the arrival date with the time dropped, and a fixed direction value. The reply
 * succeeds only when its flight details are present.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.FlightDetailsResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GetFlightsByAirportAndAirline extends BaseClass {

    public static class MetaData{
        private static final String AIRPORT_CODE = "airportCode";
        private static final String AIRLINE_CODE = "airlineCode";
        private static final String DATE_TIME = "dateTime";
        private static final String DIRECTION = "direction";
        /**
         * Sent unchanged on every request as the "direction" field; perform has no way to choose
         * another value.
         */
        private static final int DIRECTION_VALUE = 2;

        private MetaData() {
            // Only static members in the class
        }
    }

    @SerializedName("GetFlightsByAirportAndAirlineResult")
    public FlightDetailsResult payload;

    public static AsyncTask<Void, Void, Tasks.Result<GetFlightsByAirportAndAirline>> perform(String airportCode, String airlineCode, Calendar arrivalTime) {
        Bundle body = new Bundle();

        body.putString(MetaData.AIRPORT_CODE, airportCode);
        body.putString(MetaData.AIRLINE_CODE, airlineCode);
        // Only year, month and day survive, taken in the device's default time zone, so an arrival
        // late in the evening still gives just its "yyyy-MM-dd" day. Locale.UK keeps the digits in
        // plain ASCII form.
        body.putString(MetaData.DATE_TIME, new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(arrivalTime.getTime()));
        body.putInt(MetaData.DIRECTION, MetaData.DIRECTION_VALUE);

        return new Tasks.Builder<>(GetFlightsByAirportAndAirline.class)
                .setUrl(ServiceUrls.GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE)
                .setBody(body)
                .execute();
    }

    @Override
    public boolean isSuccess() {
        return payload != null && payload.flightDetails != null;
    }
}
