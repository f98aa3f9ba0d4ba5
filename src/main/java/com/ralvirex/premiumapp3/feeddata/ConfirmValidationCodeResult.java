/*
 * BaseResult that carries the string found under JSON "Content".
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class ConfirmValidationCodeResult extends BaseResult {
    @SerializedName(value = "Content")
    public String content;
}
