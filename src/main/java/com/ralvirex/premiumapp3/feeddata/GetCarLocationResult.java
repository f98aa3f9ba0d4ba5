/*
 * Response holding a vehicle's latest position, speed, distance, heading, ETA and call sign. The
 * outer getters all read the nested Content, so content must be non-null before any of them is
 * called.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetCarLocationResult extends BaseResult {

    @SerializedName(value = "Content")
   public Content content;

   /**
    * Mirrors the JSON object under "Content". Its getters return the raw fields, with etaSeconds
    * boxed to Long.
    */
   public static class Content implements Serializable {
       @SerializedName(value = "LocationLatitude")
       public double locationLatitude;
       @SerializedName(value = "LocationLongitude")
       public double locationLongitude;
       @SerializedName(value = "Speed")
       public double speed;
       @SerializedName(value = "Distance")
       public float distance;
       @SerializedName(value = "Heading")
       public float heading;
       @SerializedName(value = "EtaSeconds")
       public long etaSeconds;
       @SerializedName(value = "VehicleCallSign")
       public String vehicleCallSign;
       @SerializedName(value = "LocationDateTime")
       public String locationDateTime;

       public Long getEtaSeconds() {
           return etaSeconds;
       }

       public float getHeading() {
           return heading;
       }

       public String getVehicleCallSign() {
           return vehicleCallSign;
       }

       public double getVehicleLatitude() {
           return locationLatitude;
       }

       public double getVehicleLongitude() {
           return locationLongitude;
       }
   }


   /**
    * Integer division drops the remainder, so 119 seconds gives 1 minute and anything under 60
    * gives 0.
    */
   public Long getETAMinutes() {
       return content.getEtaSeconds() / 60;
   }

   public String getVehicleCallSign() {
       return content.getVehicleCallSign();
   }

   public float getVehicleHeading() {
       return content.getHeading();
   }

   /**
    * Builds a new LatLng from the two stored coordinates on each call.
    */
   public LatLng getVehicleLatLng() {
       return new LatLng(content.getVehicleLatitude(), content.getVehicleLongitude());
   }
}
