/*
 * Gson response wrapper whose "Content" object is parsed into a PaymentMethod.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class SetDefaultPaymentResult extends BaseResult {

    @SerializedName("Content")
    public PaymentMethod content;
}
