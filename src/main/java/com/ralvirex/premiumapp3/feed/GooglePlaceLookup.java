/*
 * Resolves a place chosen from autocomplete into its details. perform sends the place ID and an
 * optional key as a GET query, and the JSON "result" object fills mResult. The chosen address and
 * the stage type travel in the parameters bundle, so the handler can match the looked-up details
 * to the stop they were requested for.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.DetailsAddress;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.PLACE_LOOKUP_URL;

public class GooglePlaceLookup extends BaseClass {

    public static class MetaData {
        private static final String GOOGLE_KEY_PARAM = "key";
        private static final String GOOGLE_PLACE_ID_PARAM = "placeid";
        private static final String PARAM_PLACE_ADDRESS = "PARAM_PLACE_ADDRESS";
        private static final String STAGE_TYPE = "STAGE_TYPE";

        private MetaData() {}
    }

    @SerializedName("result")
    public DetailsAddress mResult;

    @SerializedName("status")
    private String mStatus;

    @Override
    public boolean isSuccess() {
        // A result without geometry counts as a failure, as does a missing result.
        return ((mResult != null) && (mResult.mGeometry != null));
    }

    public AutocompleteAddress getAutocompleteAddress() {
        // Cast back from the Serializable that perform stored under the same key.
        return (AutocompleteAddress) parameters.getSerializable(MetaData.PARAM_PLACE_ADDRESS);
    }

    public BookingContent.StageType getStageType() {
        return (BookingContent.StageType) parameters.getSerializable(MetaData.STAGE_TYPE);
    }

    public static AsyncTask<Void, Void, Tasks.Result<GooglePlaceLookup>> perform(final AutocompleteAddress place, BookingContent.StageType stageType, String googleKey)
    {
        //  Build up the query param
        final Bundle query = new Bundle();
        // place must be non-null, because its ID is read here.
        query.putString(MetaData.GOOGLE_PLACE_ID_PARAM, place.mPlacesId);
        // The key is added only when one is given; with a null key the query carries the place ID
        // alone.
        if (googleKey != null) { query.putString(MetaData.GOOGLE_KEY_PARAM, googleKey); }

        final Bundle parameters = new Bundle();
        parameters.putSerializable(MetaData.PARAM_PLACE_ADDRESS, place);
        parameters.putSerializable(MetaData.STAGE_TYPE, stageType);

        //  Submit the task for execution
        return new Tasks.Builder<>(GooglePlaceLookup.class)
                .setMethod(Tasks.Method.GET)
                .setUrl(PLACE_LOOKUP_URL)
                .setQuery(query)
                .setParameters(parameters)
                .execute();
    }
}
