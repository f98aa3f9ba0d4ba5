package com.ralvirex.premiumapp3.feeddata;

import e.f.d.z.b;

import java.util.List;

public class GetFavouritesResult {
   @b(value = "Content")
   public List<FavouriteAddress> content;
}
