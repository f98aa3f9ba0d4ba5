/*
 * Response whose Content is a single boolean in the public field.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class SaveProfileResult extends BaseResult {
    @SerializedName("Content")
    public boolean content;
}
