package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.LoginResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.LOGIN_URL;

/**
 * Sign-in request. The username, password and auto sign-in flag are kept in parameters so the
 * caller has them once the result returns.
 */
public class Login extends BaseClass {

    public static class MetaData {
        private static final String USERNAME = "userName";
        private static final String PASSWORD = "password";
        private static final String AUTO_SIGN_IN = "autoSignIn";
        private static final String APP_VERSION = "appVersion";

        private MetaData() {}
    }

    @SerializedName("LoginResult")
    public LoginResult payload;

    @Override
    public boolean isSuccess() {
        // Success needs content and a status exactly equal to "SUCCESS"; the comparison is
        // case-sensitive.
        return (payload != null) && (payload.content != null) && payload.info.status.contentEquals("SUCCESS");
    }

    /**
     * This will return the username that was used for logging in.
     *
     * @return  the username that was used
     */
    public String getUserName() {
        // Returns "" rather than null when no username is stored.
        return parameters.getString(MetaData.USERNAME, "");
    }

    /**
     * This will return the password that was used to log in.
     *
     * @return  the password used
     */
    public String getPassword() {
        return parameters.getString(MetaData.PASSWORD, "");
    }

    /**
     * This will return whether the auto sign in flag was passed with the login attempt.
     *
     * @return  if the flag was set to auto sign in
     */
    public boolean isAutoSignIn() {
        return parameters.getBoolean(MetaData.AUTO_SIGN_IN);
    }

    public static AsyncTask<Void, Void, Tasks.Result<Login>> perform(String userName, String password, boolean autoSignIn) {

        /**
         * Parameters persist on this object and are available to the caller when the result
         * is returned (e.g. through an event).
         */
        final Bundle parameters = new Bundle();
        parameters.putString(MetaData.USERNAME, userName);
        parameters.putString(MetaData.PASSWORD, password);
        // The auto sign-in flag stays in parameters only; the body does not carry it.
        parameters.putBoolean(MetaData.AUTO_SIGN_IN, autoSignIn);

        final Bundle data = new Bundle();
        data.putString(MetaData.USERNAME, userName);
        data.putString(MetaData.PASSWORD, password);
        // appVersion is sent as this fixed string, the same one Register uses.
        data.putString(MetaData.APP_VERSION, "33.4.21.5336");

        return new Tasks.Builder<>(Login.class)
                .setUrl(LOGIN_URL)
                .setParameters(parameters)
                .setBody(data)
                .execute();
    }
}
