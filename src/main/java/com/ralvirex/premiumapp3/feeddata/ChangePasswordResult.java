/*
 * BaseResult whose JSON "Content" is read as a single boolean.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordResult extends BaseResult {
    @SerializedName(value = "Content")
    public boolean content;
}
