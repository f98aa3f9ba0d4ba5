/*
 * Address record filled by Gson, adding postal, locality and business fields, coordinates,
 * recent-entry data and optional enhanced-popular and favourite objects to EnhancedAddress. Its
 * overrides expose this data in the forms the base type asks for: a LatLng, an Android Address
 * with three lines, and a point-of-interest id taken from enhancedPopular. The recent flag can
 * also be set locally through setRecent.
 */
package com.ralvirex.premiumapp3.feeddata;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Objects;

public class PopularAddress extends EnhancedAddress
{
    @SerializedName("AddressId")
    public int addressId;
    @SerializedName("AdministrativeArea")
    public String administrativeArea;
    @SerializedName("Area")
    public String area;
    @SerializedName("BusinessName")
    public String businessName;
    @SerializedName("Country")
    public String country;
    @SerializedName("DisplaySecondLine")
    public String displaySecondLine;
    @SerializedName("Feature")
    public String feature;
    @SerializedName("FirstLine")
    public String firstLine;
    @SerializedName("Locality")
    public String locality;
    @SerializedName("Latitude")
    public double latitude;
    @SerializedName("Longitude")
    public double longitude;
    @SerializedName("OriginalFirstLine")
    public String originalFirstLine;
    @SerializedName("Postcode")
    public String postcode;
    @SerializedName("RecentId")
    public String recentId;
    @SerializedName("RecentType")
    public String recentType;
    @SerializedName("SecondLine")
    public String secondLine;
    @SerializedName("Source")
    public String source;
    @SerializedName("SubLocality")
    public String subLocality;
    @SerializedName("Thoroughfare")
    public String thoroughfare;
    @SerializedName("enhanced_popular")
    public EnhancedPopular enhancedPopular;
    @SerializedName("Favourite")
    public Favourite favourite;

    public boolean recent;

    @Override
    public String getPlaceId() {
        // Always null for this type.
        return null;
    }

    @Override
    public EnhancedPopular getEnhancedPopular() {
        return enhancedPopular;
    }

    @Override
    public Favourite getFavourite() {
        return  favourite;
    }

    /**
     * Builds a new LatLng on each call from the current coordinates.
     */
    @Override
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public Address getAddress()
    {
        Address address = new Address(Locale.getDefault());

        address.setAddressLine(0, firstLine);
        address.setAddressLine(1, secondLine);
        address.setAddressLine(2, postcode);
        address.setLatitude(latitude);
        address.setLongitude(longitude);

        return address;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    /**
     * Null when enhancedPopular is absent; otherwise it takes the id from enhancedPopular.
     */
    @Override
    public String getPointOfInterestId() {
        return getEnhancedPopular() != null ? getEnhancedPopular().getPointOfInterestId() : null;
    }

    /**
     * Compares every mapped field except favourite, plus recent. Coordinates use Double.compare,
     * so NaN matches NaN while 0.0 and -0.0 differ.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PopularAddress that = (PopularAddress) o;
        return addressId == that.addressId &&
                Double.compare(that.latitude, latitude) == 0 &&
                Double.compare(that.longitude, longitude) == 0 &&
                recent == that.recent &&
                Objects.equals(administrativeArea, that.administrativeArea) &&
                Objects.equals(area, that.area) &&
                Objects.equals(businessName, that.businessName) &&
                Objects.equals(country, that.country) &&
                Objects.equals(displaySecondLine, that.displaySecondLine) &&
                Objects.equals(feature, that.feature) &&
                Objects.equals(firstLine, that.firstLine) &&
                Objects.equals(locality, that.locality) &&
                Objects.equals(originalFirstLine, that.originalFirstLine) &&
                Objects.equals(postcode, that.postcode) &&
                Objects.equals(recentId, that.recentId) &&
                Objects.equals(recentType, that.recentType) &&
                Objects.equals(secondLine, that.secondLine) &&
                Objects.equals(source, that.source) &&
                Objects.equals(subLocality, that.subLocality) &&
                Objects.equals(thoroughfare, that.thoroughfare) &&
                Objects.equals(enhancedPopular, that.enhancedPopular);
    }

    /**
     * Hashes the same fields that equals compares, leaving out favourite, so equal addresses hash
     * alike.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(addressId, administrativeArea, area, businessName, country, displaySecondLine, feature, firstLine, locality, latitude, longitude, originalFirstLine, postcode, recentId, recentType, secondLine, source, subLocality, thoroughfare, enhancedPopular, recent);
    }

    public boolean isRecent()
    {
        return recent;
    }

    public void setRecent(boolean recent)
    {
        this.recent = recent;
    }
}
