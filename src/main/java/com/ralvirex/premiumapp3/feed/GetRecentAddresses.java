/*
 * Fetches the user's recent addresses, asking for five of them. The reply is read from the
 * GetAppRecentsResult key, and any non-null result counts as a success without its contents being
 * checked.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetRecentAddressesResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

public class GetRecentAddresses extends BaseClass {

    public static class MetaData{
        private static final String COUNT = "count";

        private MetaData() {
            // Only static members in the class
        }
    }

    /**
     * This JSON key differs from the class name; if it did not match, payload would stay null and
     * the request would report failure.
     */
    @SerializedName("GetAppRecentsResult")
    public GetRecentAddressesResult payload;

    public static AsyncTask<Void, Void, Tasks.Result<GetRecentAddresses>> perform() {
        Bundle body = new Bundle();
        // The count goes in as the string "5", not as an integer.
        body.putString(MetaData.COUNT, "5");

        return new Tasks.Builder<>(GetRecentAddresses.class)
                .setBody(body)
                .setUrl(ServiceUrls.GET_RECENT_ADDRESSES)
                .execute();
    }

    @Override
    public boolean isSuccess() {
        return payload != null;
    }
}
