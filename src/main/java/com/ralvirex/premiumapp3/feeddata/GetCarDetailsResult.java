package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import e.f.d.z.b;

public class GetCarDetailsResult extends BaseResult {
   @b(value = "Content")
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
