/*
 * Asks the server for user events newer than a given last update value and counts success only
 * when at least one event comes back.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetAppEventsForUserResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

/**
 * Communicates with the API to get all pending user events since the specified date time.
 */
public class GetAppEventsForUser extends BaseClass {

    public static class MetaData {
        private static final String LAST_UPDATE = "lastUpdate";

        private MetaData() {
        }
    }

    @SerializedName("GetAppEventsForUserResult")
    public GetAppEventsForUserResult payload;

    /**
     * time is sent unchanged as the lastUpdate value in the body.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetAppEventsForUser>> perform(long time) {

        Bundle body = new Bundle();
        body.putLong(MetaData.LAST_UPDATE, time);

        return new Tasks.Builder<>(GetAppEventsForUser.class)
                .setBody(body)
                .setUrl(ServiceUrls.GET_APP_EVENTS_FOR_USER)
                .execute();

    }

    @Override
    public boolean isSuccess() {
        // An empty event list counts as not success, so "no new events" and a failed call look
        // alike to callers.
        return payload != null && payload.getUserEvents().size() > 0;
    }

}
