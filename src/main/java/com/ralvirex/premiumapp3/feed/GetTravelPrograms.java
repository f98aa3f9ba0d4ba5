/*
 * Fetches the travel programs in effect on a given date. perform formats the calendar into the
 * request body and runs the task, and the reply under "GetTravelProgramsResult" fills payload.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetTravelProgramsResult;
import com.ralvirex.premiumapp3.utils.DateUtility;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

import static app.config.web.ServiceUrls.TRAVEL_PROGRAMS_URL;

public class GetTravelPrograms extends BaseClass
{
    public static class MetaData {
        private static final String AT_DATE = "atDate";

        private MetaData() {}
    }

    @SerializedName("GetTravelProgramsResult")
    public GetTravelProgramsResult payload;

    @Override
    public boolean isSuccess() {
        // A reply counts as success only when both the wrapper and its content were deserialised.
        return ((payload != null) && (payload.content != null));
    }

    /**
     * No parameters bundle is attached, so the result does not echo the requested date.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetTravelPrograms>> perform (Calendar atDate) {
        final Bundle data = new Bundle();
        data.putString(MetaData.AT_DATE, DateUtility.formatDate(atDate));

        return new Tasks.Builder<>(GetTravelPrograms.class)
                .setUrl(TRAVEL_PROGRAMS_URL)
                .setBody(data)
                .execute();
    }
}
