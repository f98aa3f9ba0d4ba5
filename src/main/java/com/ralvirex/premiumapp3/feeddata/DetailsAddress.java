/*
 * Represents a place-details lookup from JSON as an EnhancedAddress. Coordinates come from the
 * nested "geometry" and "location" objects, and address text comes from "structured_formatting".
 * getAddress, getLatLng, getLatitude and getLongitude all dereference mGeometry.mLocation, and
 * getAddress also dereferences mStructuredFormat, so those JSON objects must be present. Equality
 * and hashing use only "id", so lookups with the same id match whatever else they contain.
 */
package com.ralvirex.premiumapp3.feeddata;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

public class DetailsAddress extends EnhancedAddress {
    @SerializedName(value = "id")
    private String mId;

    @SerializedName(value = "structured_formatting")
    public AutocompleteAddress.AutocompleteStructuredFormat mStructuredFormat;

    /**
     * Mirrors the "lat" and "lng" pair inside the JSON geometry location.
     */
    public static class GooglePlaceLookupLocation implements Serializable {
        @SerializedName(value = "lat")
        public double mLatitude;

        @SerializedName(value = "lng")
        public double mLongitude;
    }

    public static class GooglePlaceLookupGeometry implements Serializable {
        @SerializedName(value = "location")
        public GooglePlaceLookupLocation mLocation;
    }

    @SerializedName(value = "geometry")
    public GooglePlaceLookupGeometry mGeometry;

    @SerializedName(value = "place_id")
    private String placeId;

    @SerializedName(value = "Favourite")
    public Favourite favourite;

    @SerializedName(value = "enhanced_popular")
    public EnhancedPopular enhancedPopular;

    @Override
    public Address getAddress() {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, mStructuredFormat.mMainText);
        address.setAddressLine(1, mStructuredFormat.mSecondaryText);
        address.setLatitude(mGeometry.mLocation.mLatitude);
        address.setLongitude(mGeometry.mLocation.mLongitude);
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DetailsAddress that = (DetailsAddress) o;
        // Only mId is compared, so two instances whose ids are both null are equal.
        return Objects.equals(mId, that.mId);
    }

    @Override
    public EnhancedPopular getEnhancedPopular() {
        return enhancedPopular;
    }

    @Override
    public Favourite getFavourite() {
        return favourite;
    }

    @Override
    public LatLng getLatLng() {
        return new LatLng(mGeometry.mLocation.mLatitude,
                mGeometry.mLocation.mLongitude);
    }

    @Override
    public double getLatitude() {
        return mGeometry.mLocation.mLatitude;
    }

    @Override
    public double getLongitude() {
        return mGeometry.mLocation.mLongitude;
    }

    @Override
    public String getPlaceId() {
        return placeId;
    }

    /**
     * Returns null when there is no "enhanced_popular" data. Otherwise it returns that object's
     * point-of-interest id.
     */
    @Override
    public String getPointOfInterestId() {
        return (getEnhancedPopular()!=null) ? getEnhancedPopular().getPointOfInterestId() : null;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

}
