/*
 * Response whose Content key holds a single integer in the public field.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class SaveCreditCardResult extends BaseResult {
    @SerializedName("Content")
    public int content;
}
