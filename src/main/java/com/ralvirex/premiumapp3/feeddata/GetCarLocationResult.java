package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import e.f.d.z.b;

import java.io.Serializable;

public class GetCarLocationResult extends BaseResult {

    @b(value = "Content")
   public Content content;

   public static class Content implements Serializable {
       @b(value = "LocationLatitude")
       public double locationLatitude;
       @b(value = "LocationLongitude")
       public double locationLongitude;
       @b(value = "Speed")
       public double speed;
       @b(value = "Distance")
       public float distance;
       @b(value = "Heading")
       public float heading;
       @b(value = "EtaSeconds")
       public long etaSeconds;
       @b(value = "VehicleCallSign")
       public String vehicleCallSign;
       @b(value = "LocationDateTime")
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


   public Long getETAMinutes() {
       return content.getEtaSeconds() / 60;
   }

   public String getVehicleCallSign() {
       return content.getVehicleCallSign();
   }

   public float getVehicleHeading() {
       return content.getHeading();
   }

   public LatLng getVehicleLatLng() {
       return new LatLng(content.getVehicleLatitude(), content.getVehicleLongitude());
   }
}
