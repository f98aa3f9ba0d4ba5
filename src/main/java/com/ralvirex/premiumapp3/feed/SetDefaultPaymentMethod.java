/*
 * Sends a PaymentMethod to the default payment endpoint. perform stores the object in a Bundle
 * with putSerializable, which requires PaymentMethod to be Serializable, and passes that Bundle as
 * the body to a Tasks.Builder typed to this class.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.PaymentMethod;
import com.ralvirex.premiumapp3.feeddata.SetDefaultPaymentResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.SET_DEFAULT_PAYMENT_METHOD_URL;

public class SetDefaultPaymentMethod extends BaseClass {

    public static class MetaData {
        private static final String PAYMENT_TYPE_OBJECT = "paymentMethod";

        private MetaData() {}
    }

    @SerializedName("SetDefaultPaymentMethodResult")
    public SetDefaultPaymentResult payload;

    @Override
    public boolean isSuccess() {
        // Here content is an object, so any non-null content counts as success whatever it holds.
        return (payload != null) && (payload.content != null);
    }

    public static AsyncTask<Void, Void, Tasks.Result<SetDefaultPaymentMethod>> perform(PaymentMethod paymentMethod) {
        final Bundle data = new Bundle();
        data.putSerializable(MetaData.PAYMENT_TYPE_OBJECT, paymentMethod);

        return new Tasks.Builder<>(SetDefaultPaymentMethod.class)
                .setUrl(SET_DEFAULT_PAYMENT_METHOD_URL)
                .setBody(data)
                .execute();
    }
}
