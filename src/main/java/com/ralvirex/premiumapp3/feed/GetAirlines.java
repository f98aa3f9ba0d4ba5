package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.AirlinesResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * App wrapper for the get airlines API method call
 */
public class GetAirlines extends BaseClass {

    public static class MetaData {
        private static final String AIRPORT_CODE = "searchText";
        private static final String DIRECTION = "direction";
        private static final String DATE_TIME = "dateTime";

        private static final int DIRECTION_VALUE = 2;

        private MetaData() {
        }
    }

    @SerializedName("GetAirlinesResult")
    public AirlinesResult payload;

    /**
     * Start the airlines request
     *
     * @param airportCode   the search text sent to the server
     * @param dateTimeToUse the date sent with the request
     * @return the running task
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetAirlines>> perform(String airportCode, Calendar dateTimeToUse) {

        Bundle body = new Bundle();
        body.putString(MetaData.AIRPORT_CODE, airportCode);
        // Only the day is sent and the time of day is dropped. The day is taken in the device's
        // default time zone, not the Calendar's own. Locale.UK keeps the digits ASCII whatever the
        // device locale.
        body.putString(MetaData.DATE_TIME, new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(dateTimeToUse.getTime()));
        // Every request sends the same fixed direction value.
        body.putInt(MetaData.DIRECTION, MetaData.DIRECTION_VALUE);

        return new Tasks.Builder<>(GetAirlines.class)
                .setUrl(ServiceUrls.GET_AIRLINES)
                .setBody(body)
                .execute();
    }

    @Override
    public boolean isSuccess() {

        // First check there is content in the payload
        return payload != null && payload.airlines != null;

    }

}
