/*
 * Sends a card token, PAN and expiry date as a Bundle body to SAVE_MYPOS_CARD_URL. perform builds
 * the request with Tasks.Builder and returns the AsyncTask from execute. Gson fills payload from
 * the response, and isSuccess reads it.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.SaveMyPosCreditCardUsingTokenResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.SAVE_MYPOS_CARD_URL;

public class SaveMyPosCreditCardUsingToken extends BaseClass {

    public static class MetaData {
        private static final String CARD_TOKEN = "cardToken";
        private static final String CARD_PAN = "cardPan";
        private static final String EXPIRY_DATE = "expiryDate";

        private MetaData() {}
    }

    @SerializedName("SaveMyPosCreditCardUsingTokenResult")
    public SaveMyPosCreditCardUsingTokenResult payload;

    @Override
    public boolean isSuccess() {
        // Success requires a payload that reports success and also carries non-null content.
        return (payload != null) && payload.isSuccess() && (payload.getContent() != null);
    }

    public static AsyncTask<Void, Void, Tasks.Result<SaveMyPosCreditCardUsingToken>> perform(String cardToken, String cardPan, String expiryDate) {
        final Bundle data = new Bundle();
        data.putString(MetaData.CARD_TOKEN, cardToken);
        data.putString(MetaData.CARD_PAN, cardPan);
        // All three values are stored exactly as given, including nulls; no key is skipped.
        data.putString(MetaData.EXPIRY_DATE, expiryDate);

        return new Tasks.Builder<>(SaveMyPosCreditCardUsingToken.class)
                .setUrl(SAVE_MYPOS_CARD_URL)
                .setBody(data)
                .execute();
    }
}
