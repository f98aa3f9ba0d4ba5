/*
 * Asks the server to send a validation code for a telephone number and an email address. perform
 * puts both strings into one Bundle under the telephone and email keys and passes it as the body
 * to a Tasks.Builder typed to this class; Gson fills payload from the reply.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.SendValidationCodeResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.SEND_VALIDATION_CODE_URL;

public class SendValidationCode extends BaseClass {

    public static class MetaData {
        private static final String PHONE_NUMBER = "telephone";
        private static final String EMAIL_ADDRESS = "email";

        private MetaData() {}
    }

    @SerializedName("SendValidationCodeResult")
    public SendValidationCodeResult payload;

    @Override
    public boolean isSuccess() {
        // Success needs both a parsed payload and a true content flag; a missing payload counts as
        // failure.
        return (payload != null) && payload.content;
    }

    public static AsyncTask<Void, Void, Tasks.Result<SendValidationCode>> perform(String phoneNumber, String emailAddress) {
        final Bundle data = new Bundle();
        data.putString(MetaData.PHONE_NUMBER, phoneNumber);
        data.putString(MetaData.EMAIL_ADDRESS, emailAddress);

        return new Tasks.Builder<>(SendValidationCode.class)
                .setUrl(SEND_VALIDATION_CODE_URL)
                .setBody(data)
                .execute();
    }
}
