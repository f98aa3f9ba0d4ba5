/*
 * Checks an email address with the server. perform passes one Bundle holding the email as the
 * parameters and a copy as the body; getEmail reads the email key back from the inherited
 * parameters, and isSuccess accepts any non-null content.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.ValidateEmailAddressResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.VALIDATE_EMAIL_ADDRESS_URL;

public class ValidateEmailAddress extends BaseClass {

    public static class MetaData {
        private static final String EMAIL = "email";

        private MetaData() {}
    }

    @SerializedName("ValidateEmailAddressResult")
    public ValidateEmailAddressResult payload;

    @Override
    public boolean isSuccess() {
        return (payload != null) && (payload.content != null);
    }

    public String getEmail() {
        return parameters.getString(MetaData.EMAIL);
    }

    public static AsyncTask<Void, Void, Tasks.Result<ValidateEmailAddress>> perform(String email) {
        final Bundle data = new Bundle();
        data.putString(MetaData.EMAIL, email);

        // new Bundle(data) copies the mappings, so parameters and body are two separate Bundles.
        return new Tasks.Builder<>(ValidateEmailAddress.class)
                .setUrl(VALIDATE_EMAIL_ADDRESS_URL)
                .setParameters(data)
                .setBody(new Bundle(data))
                .execute();
    }
}
