/*
 * Response whose integer Content is kept in the public content field.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class SaveJudoPayCreditCardUsingTokenResult extends BaseResult
{
    @SerializedName("Content")
    public int content;
}
