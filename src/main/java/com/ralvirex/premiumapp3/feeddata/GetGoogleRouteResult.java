package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import e.f.d.z.b;

import java.io.Serializable;
import java.util.List;

public class GetGoogleRouteResult implements Serializable {
   @b(value = "legs")
   public List<Legs> legs;
   @b(value = "bounds")
   public Bounds bounds;
   @b(value = "overview_polyline")
   public Polyline overview_polyline;

   public String getOverviewPolyline() {
      return overview_polyline.points;
   }

   public static class Polyline {
      @b(value = "points")
      public String points;
   }

   public static class Bounds {
      @b(value = "northeast")
      public GoogleLatLng northeast;
      @b(value = "southwest")
      public GoogleLatLng southwest;

      public LatLng getNorthEastLatLng() {
         return new LatLng(northeast.lat, northeast.lng);
      }

      public LatLng getSouthWestLatLng() {
         return new LatLng(southwest.lat, southwest.lng);
      }
   }

   public static class GoogleLatLng {
      @b(value = "lat")
      public double lat;
      @b(value = "lng")
      public double lng;
   }

   public static class Value {
      @b(value = "text")
      public String text;
      @b(value = "value")
      public long value;
   }

   public static class Legs {
      @b(value = "duration")
      public Value duration;
      @b(value = "duration_in_traffic")
      public Value duration_in_traffic;
   }
}
