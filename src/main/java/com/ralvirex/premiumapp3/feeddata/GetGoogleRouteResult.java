/*
 * Route as returned by a directions request: the legs with their durations, the bounding box and
 * the overview polyline, each mapped by its JSON key.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetGoogleRouteResult implements Serializable {
   @SerializedName(value = "legs")
   public List<Legs> legs;
   @SerializedName(value = "bounds")
   public Bounds bounds;
   @SerializedName(value = "overview_polyline")
   public Polyline overview_polyline;

   /**
    * Returns the encoded points string unchanged; overview_polyline must be non-null.
    */
   public String getOverviewPolyline() {
      return overview_polyline.points;
   }

   public static class Polyline {
      @SerializedName(value = "points")
      public String points;
   }

   public static class Bounds {
      @SerializedName(value = "northeast")
      public GoogleLatLng northeast;
      @SerializedName(value = "southwest")
      public GoogleLatLng southwest;

      /**
       * Turns the stored lat and lng pair into a map LatLng; each call makes a new object, and
       * northeast must be non-null.
       */
      public LatLng getNorthEastLatLng() {
         return new LatLng(northeast.lat, northeast.lng);
      }

      public LatLng getSouthWestLatLng() {
         return new LatLng(southwest.lat, southwest.lng);
      }
   }

   public static class GoogleLatLng {
      @SerializedName(value = "lat")
      public double lat;
      @SerializedName(value = "lng")
      public double lng;
   }

   /**
    * Holds the text and numeric forms of one quantity, such as a leg's duration.
    */
   public static class Value {
      @SerializedName(value = "text")
      public String text;
      @SerializedName(value = "value")
      public long value;
   }

   /**
    * Carries both the plain duration and the one that allows for traffic; either can be null if
    * its key is absent.
    */
   public static class Legs {
      @SerializedName(value = "duration")
      public Value duration;
      @SerializedName(value = "duration_in_traffic")
      public Value duration_in_traffic;
   }
}
