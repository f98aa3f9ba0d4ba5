/*
 * Sends a phone number, email address and validation code for confirmation and reads the result
 * and its error detail from the parsed payload.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.ConfirmValidationCodeResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

/**
 * App wrapper for the confirm validation code API method
 */
public class ConfirmValidationCode extends BaseClass {

    public static class MetaData {
        private static final String PHONE_NUMBER = "telephone";
        private static final String EMAIL_ADDRESS = "email";
        private static final String CODE = "code";

        private MetaData() {
        }
    }

    @SerializedName("ConfirmValidationCodeResult")
    public ConfirmValidationCodeResult payload;

    /**
     * Only a body is set, so nothing from the request can be read back from the response object.
     */
    public static AsyncTask<Void, Void, Tasks.Result<ConfirmValidationCode>> perform(String phoneNumber, String emailAddress, String code) {

        Bundle body = new Bundle();
        body.putString(MetaData.PHONE_NUMBER, phoneNumber);
        body.putString(MetaData.EMAIL_ADDRESS, emailAddress);
        body.putString(MetaData.CODE, code);

        return new Tasks.Builder<>(ConfirmValidationCode.class)
                .setUrl(ServiceUrls.CONFIRM_VALIDATION_CODE)
                .setBody(body)
                .execute();
    }

    /**
     * Success needs only a payload with content; the status text is not checked here.
     */
    @Override
    public boolean isSuccess() {

        // First check there is content in the payload
        if (payload != null && payload.content != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * True only when the status is ERROR and the first message code is error001. Any other error,
     * or an error with no messages, returns false, so a false result does not by itself mean that
     * the code was accepted.
     */
    public boolean isIncorrectCode() {
        if (payload != null && payload.info != null && payload.info.status.contentEquals("ERROR")) {
            if (payload.info.messages != null && payload.info.messages.size() > 0 && payload.info.messages.get(0).code.contentEquals("error001")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
