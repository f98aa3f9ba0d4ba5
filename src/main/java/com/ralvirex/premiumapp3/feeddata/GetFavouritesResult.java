/*
 * Wrapper whose Content array maps to a list of favourite addresses; unlike the other results
 * here, it does not extend BaseResult.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFavouritesResult {
   @SerializedName(value = "Content")
   public List<FavouriteAddress> content;
}
