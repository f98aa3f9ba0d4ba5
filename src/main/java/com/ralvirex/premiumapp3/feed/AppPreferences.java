package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.AppPreferencesResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

public class AppPreferences extends BaseClass {

  public static class MetaData {
    private static final String LAST_MODIFIED = "lastModified";
    private static final String APP_VERSION = "appVersion";

    private MetaData() {
    }
  }

  @SerializedName("GetAppPreferencesResult")
  public AppPreferencesResult payload;

  /**
   * lastModified must not be null because isEmpty is called on it. An empty string leaves the
   * field out of the body entirely.
   */
  public static AsyncTask<Void, Void, Tasks.Result<AppPreferences>> perform(
      String lastModified) {
    Bundle body = new Bundle();
    if (!lastModified.isEmpty()) {
      body.putString(MetaData.LAST_MODIFIED, lastModified);
    }
    // The version sent is a fixed literal, not read from the installed package.
    body.putString(MetaData.APP_VERSION, "33.4.21.5336");
    return new Tasks.Builder<>(AppPreferences.class)
        .setBody(body)
        .setUrl(ServiceUrls.PREFERENCES)
        .execute();
  }

  /**
   * The preferences object must be present as well as the SUCCESS status.
   */
  @Override
  public boolean isSuccess() {
    return payload != null
        && payload.content != null
        && payload.content.preferences != null
        && payload.info.status.contentEquals("SUCCESS");
  }
}
