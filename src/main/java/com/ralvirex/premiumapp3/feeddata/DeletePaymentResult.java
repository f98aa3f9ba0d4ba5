/*
 * BaseResult whose JSON "Content" is read as a PaymentMethod object.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class DeletePaymentResult extends BaseResult {
    @SerializedName(value = "Content")
    public PaymentMethod content;
}
