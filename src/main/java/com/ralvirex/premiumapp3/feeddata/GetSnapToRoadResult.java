/*
 * One snapped point whose "location" key maps straight to a map LatLng; this class does not extend
 * BaseResult.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

public class GetSnapToRoadResult {
   @SerializedName(value = "location")
   public LatLng snappedPoint;

   public LatLng getPoint() {
      return snappedPoint;
   }
}
