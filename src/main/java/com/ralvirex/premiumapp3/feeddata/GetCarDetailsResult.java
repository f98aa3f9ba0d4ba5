/*
 * Response carrying vehicle details; its getters forward to content, which must be non-null.
 * getETAMinutes divides the seconds by 60 as whole numbers, so 119 seconds gives 1.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

public class GetCarDetailsResult extends BaseResult {
   @SerializedName(value = "Content")
   public VehicleDetails content;

   public Long getETAMinutes() {
      return content.etaSeconds / 60;
   }

   public String getVehicleCallSign() {
      return content.getVehicleCallSign();
   }

   public float getVehicleHeading() {
      return content.getVehicleHeading();
   }

   public LatLng getVehicleLatLng() {
      return content.getVehicleLatLng();
   }
}
