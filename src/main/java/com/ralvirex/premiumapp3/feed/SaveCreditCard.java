/*
 * Saves a payment card on the server. perform copies each field of a CustomCreditCardData into the
 * request body under the server's field names and runs the task, and the
 * "SaveCreditCardUsingTransactionResult" reply fills payload. Nothing from the card is kept in a
 * parameters bundle, so the returned object carries only the server's answer.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.SaveCreditCardResult;
import com.ralvirex.premiumapp3.services.data.CustomCreditCardData;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.SAVE_CREDIT_CARD_URL;

public class SaveCreditCard extends BaseClass
{
    public static class MetaData {
        private static final String CREDIT_CARD_NUMBER = "creditCardNumber";
        private static final String CREDIT_CARD_TYPE = "creditCardType";
        private static final String CVC_CODE = "CVCCode";
        private static final String EXPIRATION_MONTH = "expirationMonth";
        private static final String EXPIRATION_YEAR = "expirationYear";
        private static final String FIRST_NAME = "firstName";
        private static final String LAST_NAME = "lastName";
        private static final String ADDRESS1 = "address1";
        private static final String ADDRESS2 = "address2";
        private static final String CITY = "city";
        private static final String STATE = "state";
        private static final String POSTCODE = "postCode";
        /**
         * Holds the card's country code, but the key sent is "country".
         */
        private static final String COUNTRY_CODE = "country";
        private static final String ID_NUMBER = "idNumber";

        private MetaData() {}
    }

    @SerializedName("SaveCreditCardUsingTransactionResult")
    public SaveCreditCardResult payload;

    @Override
    public boolean isSuccess() {
        // Guards against an empty reply, then leaves the verdict to the result object itself.
        return (payload != null) && (payload.isSuccess());
    }

    /**
     * card must be non-null. Any field that is null is stored as a null value under its key.
     */
    public static AsyncTask<Void, Void, Tasks.Result<SaveCreditCard>> perform(CustomCreditCardData card) {
        final Bundle data = new Bundle();
        // Every value, the expiry month and year included, goes into the body as the string held
        // on the card object, with no formatting here.
        data.putString(MetaData.CREDIT_CARD_NUMBER, card.creditCardNumber);
        data.putString(MetaData.CREDIT_CARD_TYPE, card.creditCardTypeName);
        data.putString(MetaData.CVC_CODE, card.cvcCode);
        data.putString(MetaData.EXPIRATION_MONTH, card.expirationMonth);
        data.putString(MetaData.EXPIRATION_YEAR, card.expirationYear);
        data.putString(MetaData.FIRST_NAME, card.firstName);
        data.putString(MetaData.LAST_NAME, card.lastName);
        data.putString(MetaData.ADDRESS1, card.address1);
        data.putString(MetaData.ADDRESS2, card.address2);
        data.putString(MetaData.COUNTRY_CODE, card.countryCode);
        data.putString(MetaData.STATE, card.state);
        data.putString(MetaData.CITY, card.city);
        data.putString(MetaData.POSTCODE, card.postcode);
        data.putString(MetaData.ID_NUMBER, card.idNumber);

        return new Tasks.Builder<>(SaveCreditCard.class)
                .setUrl(SAVE_CREDIT_CARD_URL)
                .setBody(data)
                .execute();
    }
}
