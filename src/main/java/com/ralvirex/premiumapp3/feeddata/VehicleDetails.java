/*
 * Serializable Gson model of an assigned vehicle and its driver: position, heading, ETA, vehicle
 * description, an encoded image with its format and size, and a driver rating. Most fields are
 * public and returned unchanged by their getters. getDriverName and getVehicleLatLng combine two
 * fields, and getRating turns the rating constant into a number. The transient loaded flag is left
 * out of both Gson and Java serialization, so it stays local to each object.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleDetails implements Serializable {

    @SerializedName("BookingId")
    public long bookingId;
    @SerializedName("BookingReference")
    public String bookingReference;
    @SerializedName("CabExchangeVendorId")
    public String cabExchangeVendorId;
    @SerializedName("CarDetailsId")
    public long CarDetailsId;
    @SerializedName("AuthorizationReference")
    public String authorizationReference;
    @SerializedName("DriverCallSign")
    public String driverCallSign;
    @SerializedName("DriverForename")
    public String driverForename;
    @SerializedName("DriverSurname")
    public String driverSurname;
    @SerializedName("DriverTelephoneNumber")
    public String driverTelephoneNumber;
    @SerializedName("EtaSeconds")
    public long etaSeconds;
    @SerializedName("ImageEncoded")
    public String imageEncoded;
    @SerializedName("ImageFormat")
    public String imageFormat;
    @SerializedName("Heading")
    public float heading;
    @SerializedName("ImageHeight")
    public int imageHeight;
    @SerializedName("ImageWidth")
    public int imageWidth;
    @SerializedName("LocationDateTime")
    public String locationDateTime;
    @SerializedName("LocationLatitude")
    public double locationLatitude;
    @SerializedName("LocationLongitude")
    public double locationLongitude;
    @SerializedName("TaxiLicenceNumber")
    public String taxiLicenseNumber;
    @SerializedName("VehicleCallSign")
    public String vehicleCallSign;
    @SerializedName("VehicleColour")
    public String vehicleColour;
    /**
     * Parsed from the "DriverRating" text into a Rating constant. Text matching no constant leaves
     * it null, which getRating treats the same as NotRated.
     */
    @SerializedName("DriverRating")
    private Rating rating;

    @SerializedName("Distance")
    public float distance;
    @SerializedName("VehicleMake")
    public String vehicleMake;
    @SerializedName("VehicleModel")
    public String vehicleModel;
    @SerializedName("VehicleRegistrationNumber")
    public String vehicleRegistrationNumber;

    /**
     * Transient, so Gson skips it and Java serialization does not carry it; a deserialized object
     * starts with false.
     */
    public transient boolean loaded = false;


    /**
     * Maps each rating text to a star count in half-star steps from 0.5 to 5. NotRated carries
     * null rather than 0, so "no rating" stays distinct from a low rating.
     */
    public enum Rating {
        @SerializedName("NotRated")
        NotRated(null),
        @SerializedName("HalfAStar")
        HalfAStar(0.5),
        @SerializedName("OneStar")
        OneStar(1D),
        @SerializedName("OneAndAHalfStar")
        OneAndAHalfStar(1.5),
        @SerializedName("TwoStar")
        TwoStar(2D),
        @SerializedName("TwoAndAHalfStar")
        TwoAndAHalfStar(2.5),
        @SerializedName("ThreeStar")
        ThreeStar(3D),
        @SerializedName("ThreeAndAHalfStar")
        ThreeAndAHalfStar(3.5),
        @SerializedName("FourStar")
        FourStar(4D),
        @SerializedName("FourAndAHalfStar")
        FourAndAHalfStar(4.5),
        @SerializedName("FiveStar")
        FiveStar(5D);

        /**
         * A boxed Double so that NotRated can hold null.
         */
        private final Double rating;

        Rating(Double rating) {
            this.rating = rating;
        }
    }

    public String getDriverForename() {
        return driverForename;
    }

    public String getDriverName() {
        // A missing forename or surname appears as the text "null" in the joined name.
        return driverForename + " " + driverSurname;
    }

    public String getDriverTelephoneNumber() {
        return driverTelephoneNumber;
    }

    public String getImageEncoded() {
        return imageEncoded;
    }

    public Double getRating() {
        // Returns null both when no rating arrived and when it is NotRated; otherwise it returns
        // the constant's value, so ThreeAndAHalfStar gives 3.5.
        if (rating == null) {
            return null;
        } else {
            return rating.rating;
        }
    }

    public String getVehicleCallSign() {
        return vehicleCallSign;
    }

    public String getVehicleColour() {
        return vehicleColour;
    }

    public float getVehicleHeading() {
        return heading;
    }

    public LatLng getVehicleLatLng() {
        // Builds a new LatLng on every call from the two stored doubles; coordinates missing from
        // the response come through as 0.0.
        return new LatLng(locationLatitude, locationLongitude);
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleRegistrationNumber() {
        return vehicleRegistrationNumber;
    }

    public void setVehicleColour(String vehicleColour) {
        this.vehicleColour = vehicleColour;
    }

    public void setVehicleMake(String vehicleMake) {
        this.vehicleMake = vehicleMake;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleRegistrationNumber(String vehicleRegistrationNumber) {
        this.vehicleRegistrationNumber = vehicleRegistrationNumber;
    }
}
