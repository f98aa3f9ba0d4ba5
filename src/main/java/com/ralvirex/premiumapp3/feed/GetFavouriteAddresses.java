/*
 * Loads the user's favourite addresses by asking the service for items of type "POI_FAVOURITES".
 * The reply is read from the GetMapMarkersResult key into a favourites result. Any non-null result
 * counts as a success, without checking what it contains.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetFavouritesResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

public class GetFavouriteAddresses extends BaseClass {

    /**
     * The JSON key differs from the class name; if it did not match the reply, payload would stay
     * null and isSuccess would return false.
     */
    @SerializedName("GetMapMarkersResult")
    public GetFavouritesResult payload;

    public static class MetaData{
        private static final String TYPE = "type";

        private MetaData() {
            // Only static members in the class
        }
    }

    public static AsyncTask<Void, Void, Tasks.Result<GetFavouriteAddresses>> perform() {
        Bundle body = new Bundle();
        body.putString(MetaData.TYPE, "POI_FAVOURITES");

        return new Tasks.Builder<>(GetFavouriteAddresses.class)
                .setBody(body)
                .setUrl(ServiceUrls.GET_FAVOURITE_ADDRESSES)
                .execute();
    }

    @Override
    public boolean isSuccess() {
        return payload != null;
    }
}
