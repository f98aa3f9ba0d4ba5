package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import e.f.d.z.b;

public class GetSnapToRoadResult {
   @b(value = "location")
   public LatLng snappedPoint;

   public LatLng getPoint() {
      return snappedPoint;
   }
}
