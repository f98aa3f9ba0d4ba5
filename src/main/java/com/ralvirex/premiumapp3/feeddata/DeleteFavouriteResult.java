/*
 * BaseResult whose JSON "Content" is read as a favourite id. The id is boxed, so it stays null if
 * absent.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public class DeleteFavouriteResult extends BaseResult {
    @SerializedName(value = "Content")
    public Long favouriteId;
}
