/*
 * Sends a payment receipt's card details to SAVE_JUDOPAY_CARD_URL and judges the reply. perform
 * copies the receipt id, card token, consumer token, last four digits, end date and card type into
 * a Bundle under the MetaData keys. It hands that Bundle as the body to Tasks.Builder and returns
 * the AsyncTask from execute. Gson fills payload from the response, and isSuccess reads it.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.SaveJudoPayCreditCardUsingTokenResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;
import com.judopay.judokit.android.api.model.response.CardToken;
import com.judopay.judokit.android.api.model.response.Receipt;

import static app.config.web.ServiceUrls.SAVE_JUDOPAY_CARD_URL;

public class SaveJudoPayCreditCardUsingToken extends BaseClass {

    public static class MetaData {
        private static final String RECEIPT_ID = "receiptId";
        private static final String CARD_TOKEN = "cardToken";
        private static final String CONSUMER_TOKEN = "consumerToken";
        private static final String LAST_FOUR = "lastFour";
        private static final String END_DATE = "endDate";
        private static final String CARD_TYPE = "cardType";

        private MetaData() {}
    }

    /**
     * Gson fills this field from the JSON property named in SerializedName.
     */
    @SerializedName("SaveJudoPayCreditCardUsingTokenResult")
    public SaveJudoPayCreditCardUsingTokenResult payload;

    @Override
    public boolean isSuccess() {
        // Success needs a payload, its own success flag and a non-zero content value. A content of
        // 0 counts as failure even when the flag is set.
        return (payload != null) && payload.isSuccess() && (payload.content != 0);
    }

    public static AsyncTask<Void, Void, Tasks.Result<SaveJudoPayCreditCardUsingToken>> perform(Receipt receipt) {
        // The card details are used without a null check, so perform needs a receipt that carries
        // them.
        final CardToken card = receipt.getCardDetails();
        final Bundle data = new Bundle();
        data.putString(MetaData.RECEIPT_ID, receipt.getReceiptId());
        data.putString(MetaData.CARD_TOKEN, card.getToken());
        // A receipt with no consumer stores a null consumer token instead of failing.
        data.putString(MetaData.CONSUMER_TOKEN, receipt.getConsumer() != null ? receipt.getConsumer().getConsumerToken() : null);
        data.putString(MetaData.LAST_FOUR, card.getLastFour());
        data.putString(MetaData.END_DATE, card.getEndDate());
        // The card type goes in as an int, unlike the string fields.
        data.putInt(MetaData.CARD_TYPE, card.getType());

        return new Tasks.Builder<>(SaveJudoPayCreditCardUsingToken.class)
                .setUrl(SAVE_JUDOPAY_CARD_URL)
                .setBody(data)
                .execute();
    }
}
