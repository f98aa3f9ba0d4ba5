/*
 * Abstract Serializable base that lets addresses from different sources be handled alike: each
 * concrete subclass supplies an Address, coordinates, a place id, a point of interest id, and
 * EnhancedPopular and Favourite values.
 */
package com.ralvirex.premiumapp3.feeddata;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public abstract class EnhancedAddress implements Serializable {

    public abstract Address getAddress();

    public abstract EnhancedPopular getEnhancedPopular();

    public abstract Favourite getFavourite();

    public abstract LatLng getLatLng();

    public abstract double getLatitude();

    public abstract double getLongitude();

    public abstract String getPlaceId();

    public abstract String getPointOfInterestId();
}
