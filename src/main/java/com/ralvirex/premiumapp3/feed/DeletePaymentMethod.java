/*
 * Sends a whole payment method object to the delete endpoint and treats a payload with content as
 * success.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.DeletePaymentResult;
import com.ralvirex.premiumapp3.feeddata.PaymentMethod;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

/**
 * App wrapper for the delete user payment methods API method
 */
public class DeletePaymentMethod extends BaseClass {

    public static class MetaData {
        private static final String PAYMENT_TYPE_OBJECT = "paymentMethod";

        private MetaData() {
        }
    }

    @SerializedName("AppDeletePaymentMethodResult")
    public DeletePaymentResult payload;

    /**
     * The method travels in the body through putSerializable, which requires PaymentMethod to be
     * Serializable. No parameters are set, so there is no getter to recover which method was
     * deleted.
     */
    public static AsyncTask<Void, Void, Tasks.Result<DeletePaymentMethod>> perform(PaymentMethod typeToDelete) {

        Bundle body = new Bundle();
        body.putSerializable(MetaData.PAYMENT_TYPE_OBJECT, typeToDelete);

        return new Tasks.Builder<>(DeletePaymentMethod.class)
                .setBody(body)
                .setUrl(ServiceUrls.DELETE_PAYMENT_METHOD)
                .execute();
    }

    /**
     * Only the presence of content is checked; its value is not inspected.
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

}
