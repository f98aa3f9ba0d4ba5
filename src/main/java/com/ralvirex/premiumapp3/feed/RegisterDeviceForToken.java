/*
 * Registers this device's notification token with the server. perform puts the token and a fixed
 * integer app version in the body and runs the task, and the reply under
 * "RegisterDeviceForNotificationsResult" fills payload.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.RegisterDeviceResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.REGISTER_DEVICE_URL;

public class RegisterDeviceForToken extends BaseClass {

    public static class MetaData {
        private static final String DEVICE_TOKEN = "deviceToken";
        private static final String APP_VERSION = "appVersion";

        private MetaData() {}
    }

    @SerializedName("RegisterDeviceForNotificationsResult")
    private RegisterDeviceResult payload;

    @Override
    public boolean isSuccess() {
        // Once a result was deserialised, the verdict is left to the result object itself.
        return ( (payload != null) && payload.isSuccess());
    }

    /**
     * No parameters bundle is kept, so the result does not echo the token.
     */
    public static AsyncTask<Void, Void, Tasks.Result<RegisterDeviceForToken>> perform(String token) {
        final Bundle data = new Bundle();
        data.putString(MetaData.DEVICE_TOKEN, token);
        data.putInt(MetaData.APP_VERSION, 13336);

        return new Tasks.Builder<>(RegisterDeviceForToken.class)
                .setUrl(REGISTER_DEVICE_URL)
                .setBody(data)
                .execute();
    }
}
