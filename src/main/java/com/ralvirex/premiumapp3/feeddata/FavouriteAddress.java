/*
 * Represents a saved favourite address as an EnhancedAddress built from JSON. It holds ids, title,
 * free-text address, category, coordinates, place id and optional point-of-interest data.
 * getAddress splits the text at its first comma into two address lines. setAddress fills the text
 * and coordinates from an AppAddress, and getFavourite copies the category, id and title into a
 * new Favourite. A null favouriteId marks the entry as empty, and a null category is treated as
 * Custom by getCategory and getName.
 */
package com.ralvirex.premiumapp3.feeddata;

import android.app.Application;
import android.location.Address;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public class FavouriteAddress extends EnhancedAddress {

    /**
     * JSON sends categories as numeric strings. Custom is "0" even though its ordinal is 2.
     */
    public enum Category {
        @SerializedName("1")
        Home,
        @SerializedName("2")
        Work,
        @SerializedName("0")
        Custom
    }

    @SerializedName(value = "AddressId")
    public String addressId;

    @SerializedName(value = "FavouriteId")
    public Long favouriteId;

    @SerializedName(value = "Title")
    public String title;

    @SerializedName(value = "Text")
    public String addressText;

    @SerializedName(value = "FavouriteCategoryType")
    public Category category;

    @SerializedName(value = "Latitude")
    public double latitude;

    @SerializedName(value = "Longitude")
    public double longitude;

    @SerializedName(value = "PlaceId")
    public String placeId;

    @SerializedName(value = "EnhancedPopular")
    public EnhancedPopular enhancedPopular;

    /**
     * Sets only the category. Every other field stays null or 0 until Gson or a setter fills it.
     */
    public FavouriteAddress(Category category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FavouriteAddress that = (FavouriteAddress) o;
        // placeId is left out of both equality and hashing, so favourites that differ only in
        // place id are equal.
        return Double.compare(that.latitude, latitude) == 0 &&
                Double.compare(that.longitude, longitude) == 0 &&
                Objects.equals(addressId, that.addressId) &&
                Objects.equals(favouriteId, that.favouriteId) &&
                Objects.equals(title, that.title) &&
                Objects.equals(addressText, that.addressText) &&
                Objects.equals(category, that.category) &&
                Objects.equals(enhancedPopular, that.enhancedPopular);
    }

    @Override
    public Address getAddress() {
        String quickSave = addressText;
        String line1 = quickSave;
        String line2 = "";

        if (quickSave != null && !quickSave.trim().isEmpty()) {
            String[] lines = addressText.split(",", 2);
            if (lines.length > 1) {
                line1 = lines[0];
                line2 = lines[1];
            }
        }

        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line1);
        address.setAddressLine(1, line2);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    public String getAddressText() {return addressText;}

    /**
     * Reads a null category as Custom. getName relies on this so its switch never receives null.
     */
    public Category getCategory() {
        return category == null ? Category.Custom : category;
    }

    @Override
    public EnhancedPopular getEnhancedPopular() {
        return enhancedPopular;
    }

    /**
     * Copies the raw category field, so a null category stays null in the new Favourite instead of
     * becoming Custom. Favourite.getName then falls back to the title.
     */
    @Override
    public Favourite getFavourite() {
        Favourite favourite = new Favourite();
        favourite.category = category;
        favourite.favouriteId = favouriteId;
        favourite.title = title;
        return favourite;
    }

    public Long getFavouriteId() {
        return favouriteId;
    }

    @Override
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        String value;
        Application application;
        switch (getCategory()) {
            case Home:
                application = ApplicationInstance.instance;
                Intrinsics.checkNotNull(application);
                value = application.getString(R.string.favourite_home);
                break;

            case Work:
                application = ApplicationInstance.instance;
                Intrinsics.checkNotNull(application);
                value = application.getString(R.string.favourite_work);
                break;

            default:
                value = title;
                break;
        }
        return value;
    }

    @Override
    public String getPlaceId() {
        return placeId;
    }

    @Override
    public String getPointOfInterestId() {
        return (getEnhancedPopular()!=null) ? getEnhancedPopular().getPointOfInterestId() : null;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(addressId, favouriteId, title, addressText, category, latitude, longitude, enhancedPopular);
    }

    /**
     * Emptiness depends only on whether a favourite id exists, not on the address or title.
     */
    public boolean isEmpty() {
        return favouriteId == null;
    }

    /**
     * Overwrites the text and coordinates but leaves title, category, ids and placeId untouched.
     * address.getLatLng() must not return null.
     */
    public void setAddress(AppAddress address) {
        this.addressText = address.getAddressLines();
        LatLng location = address.getLatLng();
        this.longitude = location.longitude;
        this.latitude = location.latitude;
    }

    public void setFavouriteId(final Long favouriteId) {
        this.favouriteId = favouriteId;
    }
}
