package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;
import shared.geo.GeoUtils;

import java.util.List;
import java.util.Locale;

/**
 * Request parameters use the Google autocomplete names. The response maps onto the status and
 * predictions fields.
 */
public class AutocompleteLookup extends BaseClass {

  public static class MetaData {
    private static final String GOOGLE_INPUT_PARAM = "input";
    private static final String GOOGLE_LANG_PARAM = "language";
    private static final String GOOGLE_LOCATION_PARAM = "location";
    private static final String GOOGLE_RADIUS_PARAM = "radius";
    private static final int GOOGLE_SEARCH_RADIUS = 1000;
    private static final String GOOGLE_KEY_PARAM = "key";
    private static final String GOOGLE_COMPONENTS_PARAM = "components";
    private static final String GOOGLE_COMPONENTS_COUNTRY_ARG = "country:%s";

    private MetaData() {
    }
  }

  @SerializedName("status")
  public String mStatus;

  @SerializedName("predictions")
  public List<AutocompleteAddress> mPredictions;

  public static AsyncTask<Void, Void, Tasks.Result<AutocompleteLookup>> perform(String input,
      LatLng currentLocation, String key, String postcode) {
    Bundle params = new Bundle();
    // This is the language code of the device default locale, for example "en".
    params.putString(MetaData.GOOGLE_LANG_PARAM, Locale.getDefault().getLanguage());
    params.putString(MetaData.GOOGLE_INPUT_PARAM, input);
    if (!GeoUtils.isNull(currentLocation)) {
      // Locale.UK fixes the decimal point, so a comma-decimal device locale cannot break the pair.
      // Output looks like "51.500000,-0.100000".
      params.putString(MetaData.GOOGLE_LOCATION_PARAM,
              String.format(Locale.UK,
                      "%f,%f",
                      currentLocation.latitude,
                      currentLocation.longitude));
      // The radius of 1000 is sent only together with a location.
      params.putInt(MetaData.GOOGLE_RADIUS_PARAM, MetaData.GOOGLE_SEARCH_RADIUS);
    }
    // The postcode value fills the country template, so "gb" becomes "country:gb".
    if (postcode != null) {
      params.putString(MetaData.GOOGLE_COMPONENTS_PARAM,
              String.format(MetaData.GOOGLE_COMPONENTS_COUNTRY_ARG, postcode));
    }
    if (key != null) {
      params.putString(MetaData.GOOGLE_KEY_PARAM, key);
    }
    return new Tasks.Builder<>(AutocompleteLookup.class)
            .setMethod(Tasks.Method.GET)
            .setUrl(ServiceUrls.AUTOCOMPLETE)
            .setQuery(params)
            .execute();
  }

  /**
   * Success needs a non-null predictions list and status exactly "OK". An empty list still counts
   * as success.
   */
  @Override
  public boolean isSuccess() {
    return mPredictions != null
        && mStatus != null
        && mStatus.equals("OK");
  }
}
