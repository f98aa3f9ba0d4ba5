/*
 * Pairs a chosen meeting point with the EnhancedAddress it belongs to. Location queries answer
 * from the meeting point's coordinates, while favourite and popular-place lookups go to the
 * wrapped enhancedAddress. Both fields must be non-null before any coordinate or delegating getter
 * is called.
 */
package com.ralvirex.premiumapp3.feeddata;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SelectedAddress extends EnhancedAddress {

    @SerializedName("selected")
    public EnhancedPopular.MeetingPoint selected;
    @SerializedName("enhancedAddress")
    public EnhancedAddress enhancedAddress;

    public SelectedAddress(EnhancedPopular.MeetingPoint selected, EnhancedAddress enhancedAddress) {
        this.selected = selected;
        this.enhancedAddress = enhancedAddress;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SelectedAddress that = (SelectedAddress) o;
        // Equality and hashCode use only these two fields, not any state inherited from
        // EnhancedAddress, and the getClass check rules out subclasses.
        return Objects.equals(selected, that.selected) &&
                Objects.equals(enhancedAddress, that.enhancedAddress);
    }

    @Override
    public Address getAddress() {

        Address address = enhancedAddress.getAddress();
        // Prefixes the first address line with the meeting point name, so "Gate 3" and "1 High St"
        // become "Gate 3: 1 High St". The coordinates are then replaced with the meeting point's.
        address.setAddressLine(0, selected.name + ": " + address.getAddressLine(0));
        address.setLatitude(selected.location.latitude);
        address.setLongitude(selected.location.longitude);

        return address;
    }

    public EnhancedAddress getEnhancedAddress() {
        return enhancedAddress;
    }

    @Override
    public EnhancedPopular getEnhancedPopular() {
        return enhancedAddress.getEnhancedPopular();
    }

    @Override
    public Favourite getFavourite() {
        return enhancedAddress.getFavourite();
    }

    @Override
    public LatLng getLatLng() {
        return new LatLng(selected.location.latitude, selected.location.longitude);
    }

    @Override
    public double getLatitude() {
        return selected.location.latitude;
    }

    @Override
    public double getLongitude() {
        return selected.location.longitude;
    }

    @Override
    public String getPlaceId() {
        // Always null, unlike the point-of-interest id, which comes from the wrapped address when
        // it has popular-place data.
        return null;
    }

    @Override
    public String getPointOfInterestId() {
        return getEnhancedPopular() != null ? getEnhancedPopular().getPointOfInterestId() : null;
    }

    public EnhancedPopular.MeetingPoint getSelected() {
        return selected;
    }

    @Override
    public int hashCode() {
        return Objects.hash(selected, enhancedAddress);
    }
}
