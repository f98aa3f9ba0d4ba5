/*
 * Fetches recent addresses for a map position. perform sends the latitude and longitude in the
 * body. The reply is parsed into the same result type as the plain recent-addresses request but
 * under its own JSON key, and any non-null result is a success.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetRecentAddressesResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

public class GetRecentAddressesForLocation extends BaseClass {
    public static class MetaData{
        private static final String LATITUDE = "latitude";
        private static final String LONGITUDE = "longitude";

        private MetaData() {
            // Only static members in the class
        }
    }

    @SerializedName("GetAppRecentsForLocationResult")
    public GetRecentAddressesResult payload;

    public static AsyncTask<Void, Void, Tasks.Result<GetRecentAddressesForLocation>> perform(LatLng latLng) {
        Bundle body = new Bundle();
        // The coordinates are stored as doubles, so no string formatting or locale choice applies
        // to them here.
        body.putDouble(MetaData.LATITUDE, latLng.latitude);
        body.putDouble(MetaData.LONGITUDE, latLng.longitude);

        return new Tasks.Builder<>(GetRecentAddressesForLocation.class)
                .setBody(body)
                .setUrl(ServiceUrls.GET_RECENT_ADDRESSES_FOR_LOCATION)
                .execute();
    }

    @Override
    public boolean isSuccess() {
        return (payload != null );
    }
}
