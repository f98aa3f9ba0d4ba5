/*
 * Serializable Gson model of one vehicle shown on a map: call sign, coordinates, heading, type,
 * category and vendor, with speed and update time kept as raw strings. Getters and setters pair up
 * over the same fields. Position is stored as separate latitude and longitude doubles, which the
 * LatLng accessors join and split again.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleMarker implements Serializable {

    @SerializedName("Callsign")
    public String callsign;
    @SerializedName("Latitude")
    public double latitude;
    @SerializedName("Longitude")
    public double longitude;
    @SerializedName("Registration")
    public String registration;
    @SerializedName("Speed")
    public String speed;
    @SerializedName("PlateNumber")
    public String plateNumber;
    @SerializedName("UpdateTime")
    public String updateTime;
    @SerializedName("Heading")
    public float heading;
    @SerializedName("VehicleType")
    public int vehicleType;
    @SerializedName("VehicleCategory")
    public String vehicleCategory;
    @SerializedName("VendorId")
    public String vendorId;

    public String getVehicleCallSign() {
        return callsign;
    }

    public String getVehicleCategory() {
        return vehicleCategory;
    }

    public float getVehicleHeading() {
        return heading;
    }

    public LatLng getVehicleLatLng() {
        // Joins the two stored doubles into a new LatLng on every call.
        return new LatLng(latitude, longitude);
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public String getVehicleVendorId() {
        return vendorId;
    }

    public void setVehicleCallSign(String callsign) {
        this.callsign = callsign;
    }

    public void setVehicleCategory(String vehicleCategory) {
        this.vehicleCategory = vehicleCategory;
    }

    public void setVehicleHeading(float heading) {
        this.heading = heading;
    }

    public void setVehicleLatLng(LatLng position) {
        // Reads both coordinates from position, so a null position throws NullPointerException
        // before either field changes.
        this.latitude = position.latitude;
        this.longitude = position.longitude;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }
}
