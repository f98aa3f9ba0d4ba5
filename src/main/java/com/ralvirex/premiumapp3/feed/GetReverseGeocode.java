/*
 * Turns a coordinate into addresses through a geocoding service queried by GET. perform sends the
 * point as "lat,lng", the device language and an optional key. It also stores the point, the stage
 * type and a GPS flag in a parameters bundle that the getters return, so the caller can tell which
 * request a reply belongs to. Success needs a result list and a status of exactly "OK".
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.GeocodeAddress;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

import java.util.List;
import java.util.Locale;

public class GetReverseGeocode extends BaseClass {

    public static class MetaData {
        private static final String PARAM_IS_GPS = "PARAM_IS_GPS";
        /**
         * Shares the text "latlng" with GOOGLE_LATLNG_PARAM, but names an entry in the local
         * parameters bundle rather than in the query.
         */
        private static final String PARAM_LATLNG = "latlng";
        private static final String PARAM_STAGE_TYPE = "PARAM_STAGE_TYPE";

        private static final String GOOGLE_KEY_PARAM = "key";
        private static final String GOOGLE_LANG_PARAM = "language";
        private static final String GOOGLE_LATLNG_PARAM = "latlng";

        private MetaData() {
            // Only static members in the class
        }
    }

    @SerializedName("results")
    public List<GeocodeAddress> mResults;

    @SerializedName("status")
    public String mStatus;

    public static AsyncTask<Void, Void, Tasks.Result<GetReverseGeocode>> perform(LatLng latLng, BookingContent.StageType stageType, boolean isGPS, String googleApiKey) {

        Bundle query = new Bundle();

        // Sends the language code of the device's default locale, such as "en".
        query.putString(MetaData.GOOGLE_LANG_PARAM, Locale.getDefault().getLanguage());
        // Six decimals with a dot separator whatever the device locale, so 48.85, 2.35 gives
        // "48.850000,2.350000".
        query.putString(MetaData.GOOGLE_LATLNG_PARAM, String.format(Locale.UK, "%f,%f", latLng.latitude, latLng.longitude));

        // The key is added whenever it is non-null.
        if (googleApiKey != null) {
            query.putString(MetaData.GOOGLE_KEY_PARAM, googleApiKey);
        }

        Bundle parameters = new Bundle();
        parameters.putBoolean(MetaData.PARAM_IS_GPS, isGPS);
        parameters.putParcelable(MetaData.PARAM_LATLNG, latLng);
        // The stage type is stored as a Serializable and cast back in getStageType.
        parameters.putSerializable(MetaData.PARAM_STAGE_TYPE, stageType);

        return new Tasks.Builder<>(GetReverseGeocode.class)
                .setMethod(Tasks.Method.GET)
                .setUrl(ServiceUrls.GET_REVERSE_GEOCODE)
                .setQuery(query)
                .setParameters(parameters)
                .setRetry(false)
                .execute();
    }

    public LatLng getLatLng() {
        return parameters.getParcelable(MetaData.PARAM_LATLNG);
    }

    public BookingContent.StageType getStageType() {
        return (BookingContent.StageType) parameters.getSerializable(MetaData.PARAM_STAGE_TYPE);
    }

    public boolean isGPS() {
        return parameters.getBoolean(MetaData.PARAM_IS_GPS);
    }

    @Override
    public boolean isSuccess() {
        // contentEquals compares exact characters, so a status of "ok" in lower case counts as a
        // failure.
        return mResults != null && mStatus != null && mStatus.contentEquals("OK");
    }
}
