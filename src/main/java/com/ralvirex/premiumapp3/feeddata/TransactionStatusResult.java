/*
 * Gson response wrapper whose "Content" string becomes one of three card transaction states.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class TransactionStatusResult extends BaseResult {

    @SerializedName("Content")
    public CreditCardTransactionStatus content;

    /**
     * A status string matching none of these constants leaves content null.
     */
    public enum CreditCardTransactionStatus {

        @SerializedName("ACCEPTED")
        ACCEPTED,
        @SerializedName("DECLINED")
        DECLINED,
        @SerializedName("PENDING")
        PENDING
    }
}
