/*
 * Requests a password email for an address and reads the server's reply. perform stores the
 * address under the email key in a Bundle and passes it as the body to a Tasks.Builder typed to
 * this class; Gson fills payload, which both checks below read.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.SendPasswordEmailResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.SEND_PASSWORD_EMAIL_URL;

public class SendPasswordEmail extends BaseClass {

    public static class MetaData {
        private static final String EMAIL = "email";
        private static final String NO_ACCOUNT_CODE = "error002";

        private MetaData() {}
    }

    @SerializedName("SendPasswordEmailResult")
    public SendPasswordEmailResult payload;

    @Override
    public boolean isSuccess() {
        return (payload != null) && payload.content;
    }

    public boolean isNoAccountWithEmail() {
        // The constant comes first in equals, so a null code gives false instead of throwing.
        return payload != null && MetaData.NO_ACCOUNT_CODE.equals(payload.info.getCode());
    }

    public static AsyncTask<Void, Void, Tasks.Result<SendPasswordEmail>> perform(String email) {
        final Bundle data = new Bundle();
        data.putString(MetaData.EMAIL, email);

        return new Tasks.Builder<>(SendPasswordEmail.class)
                .setUrl(SEND_PASSWORD_EMAIL_URL)
                .setBody(data)
                .execute();
    }
}
