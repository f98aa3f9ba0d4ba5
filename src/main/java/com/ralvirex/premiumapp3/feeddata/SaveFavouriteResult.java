/*
 * Response whose Content holds the saved favourite's id, null when absent.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class SaveFavouriteResult extends BaseResult {
    @SerializedName("Content")
    public Long favouriteId;
}
