/*
 * Response whose Content key holds a single boolean in a public field.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class RateJourneyResult extends BaseResult {
    @SerializedName("Content")
    public boolean content;
}
