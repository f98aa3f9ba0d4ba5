package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.ChangePasswordResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

public class ChangePassword extends BaseClass {

  public static class MetaData {
    private static final String PASSWORD_HASH = "password";
    private static final String CLEAR_PASSWORD = "clearPassword";

    private MetaData() {
    }
  }

  @SerializedName("SaveProfileResult")
  public ChangePasswordResult payload;

  /**
   * The hash goes both into the parameters and into the body. getPassword reads it back from the
   * parameters and returns "" when it is absent.
   */
  public static AsyncTask<Void, Void, Tasks.Result<ChangePassword>> perform(String passwordHash,
      String clearPassword) {
    Bundle params = new Bundle();
    params.putString(MetaData.PASSWORD_HASH, passwordHash);
    Bundle body = new Bundle();
    body.putString(MetaData.PASSWORD_HASH, passwordHash);
    body.putString(MetaData.CLEAR_PASSWORD, clearPassword);
    return new Tasks.Builder<>(ChangePassword.class)
        .setUrl(ServiceUrls.CHANGE_PASSWORD)
        .setParameters(params)
        .setBody(body)
        .execute();
  }

  public String getPassword() {
    return parameters.getString(MetaData.PASSWORD_HASH, "");
  }

  /**
   * Success requires the payload content flag to be true.
   */
  @Override
  public boolean isSuccess() {
    return payload != null && payload.content;
  }
}
