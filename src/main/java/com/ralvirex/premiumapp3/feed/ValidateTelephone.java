/*
 * Submits a telephone number for validation and reports the verdict. perform places the number in
 * a Bundle under the telephone key and passes it as the body to a Tasks.Builder typed to this
 * class; isSuccess defers to the parsed ValidateTelephoneResult.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.ValidateTelephoneResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.VALIDATE_TELEPHONE_URL;

public class ValidateTelephone extends BaseClass {

    public static class MetaData {
        private static final String PHONE_NUMBER = "telephone";

        private MetaData() {}
    }

    @SerializedName("ValidateTelephoneResult")
    public ValidateTelephoneResult payload;

    @Override
    public boolean isSuccess() {
        // A missing payload is treated as failure before the result is asked.
        return (payload != null) && payload.isSuccess();
    }

    public static AsyncTask<Void, Void, Tasks.Result<ValidateTelephone>> perform(String phoneNumber) {
        final Bundle data = new Bundle();
        data.putString(MetaData.PHONE_NUMBER, phoneNumber);

        return new Tasks.Builder<>(ValidateTelephone.class)
                .setUrl(VALIDATE_TELEPHONE_URL)
                .setBody(data)
                .execute();
    }
}
