/*
 * Response whose boolean Content overrides isSuccess, so success reflects only that flag.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class ReleaseBookingResult extends BaseResult {
    @SerializedName("Content")
    private boolean content;

    @Override
    public boolean isSuccess() {
        return content;
    }
}
