/*
 * Loads the payment methods available to the user by posting an empty body. A present but empty
 * content list counts as a failure, so success means there is at least one method.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

public class GetPaymentMethods extends BaseClass{

    @SerializedName("GetPaymentMethodsResult")
    public GetPaymentMethodsResult payload;

    public static AsyncTask<Void, Void, Tasks.Result<GetPaymentMethods>> perform() {
        // Although named parameters, this bundle goes to setBody and is sent as the empty request
        // body.
        Bundle parameters = new Bundle();

        return new Tasks.Builder<>(GetPaymentMethods.class)
                .setUrl(ServiceUrls.GET_PAYMENT_METHODS)
                .setBody(parameters)
                .execute();
    }

    @Override
    public boolean isSuccess() {
        return payload != null && payload.content != null && payload.content.size() > 0;
    }
}
