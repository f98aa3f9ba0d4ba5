package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetAddressByQueryResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

/**
 * App wrapper for the get address by query API method call
 */
public class GetAddressByQuery extends BaseClass {

    public static class MetaData {
        private static final String QUERY = "query";
        private static final String LATITUDE = "latitude";
        private static final String LONGITUDE = "longitude";
        private static final String FILTER = "filter";

        private MetaData() {
        }
    }

    @SerializedName("AppGetAddressesByQueryResult")
    public GetAddressByQueryResult payload;

    /**
     * Start the address query request
     *
     * @param queryString       the address query text
     * @param queryLatLng       location sent with the query
     * @param applyLatLngFilter kept in the request parameters as the filter flag
     * @return the running task
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetAddressByQuery>> perform(String queryString, LatLng queryLatLng, boolean applyLatLngFilter) {

        // The parameters hold the query and filter flag so they can be read back with the
        // response. The filter flag is never put in the body.
        Bundle params = new Bundle();
        params.putString(MetaData.QUERY, queryString);
        params.putBoolean(MetaData.FILTER, applyLatLngFilter);

        Bundle bodyBundle = new Bundle();
        bodyBundle.putString(MetaData.QUERY, queryString);
        // queryLatLng must be non-null. Its coordinates go only in the body.
        bodyBundle.putDouble(MetaData.LATITUDE, queryLatLng.latitude);
        bodyBundle.putDouble(MetaData.LONGITUDE, queryLatLng.longitude);

        return new Tasks.Builder<>(GetAddressByQuery.class)
                .setParameters(params)
                .setBody(bodyBundle)
                .setUrl(ServiceUrls.GET_ADDRESSES_BY_QUERY)
                .execute();
    }

    @Override
    public boolean isSuccess() {

        // First check there is content in the payload
        if (payload != null && payload.content != null && payload.isSuccess()) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isFilter() {
        // Returns the flag stored by perform, not anything from the response.
        return parameters.getBoolean(MetaData.FILTER);
    }

}
