/*
 * Sends a device token to the unregister endpoint and reports the outcome. perform wraps the token
 * in a Bundle under deviceToken and passes it as the body to a Tasks.Builder typed to this class.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.RegisterDeviceResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.UNREGISTER_DEVICE_URL;

public class UnRegisterDeviceForToken extends BaseClass {

    public static class MetaData {
        private static final String DEVICE_TOKEN = "deviceToken";

        private MetaData() {}
    }

    /**
     * The reply reuses RegisterDeviceResult; the field is private, so code outside this class
     * reads the outcome through isSuccess.
     */
    @SerializedName("UnRegisterDeviceForNotificationsResult")
    private RegisterDeviceResult payload;

    @Override
    public boolean isSuccess() {
        // A missing payload counts as failure before the result object is asked for its verdict.
        return (payload != null) && payload.isSuccess();
    }

    public static AsyncTask<Void, Void, Tasks.Result<UnRegisterDeviceForToken>> perform(String token) {
        final Bundle data = new Bundle();
        data.putString(MetaData.DEVICE_TOKEN, token);

        return new Tasks.Builder<>(UnRegisterDeviceForToken.class)
                .setUrl(UNREGISTER_DEVICE_URL)
                .setBody(data)
                .execute();
    }
}
