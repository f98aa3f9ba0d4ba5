/*
 * Serializable request shape for one address, built from an AppAddress with its coordinates stored
 * as strings. equals and hashCode cover all seven fields, so two stages built from the same
 * address values compare equal.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class StageAddress implements Serializable {

    @SerializedName("Latitude")
    public String latitude;
    @SerializedName("Longitude")
    public String longitude;
    @SerializedName("FirstLine")
    public String firstLine;
    @SerializedName("SecondLine")
    public String secondLine;
    @SerializedName("OriginalFirstLine")
    public String originalFirstLine;
    @SerializedName("Source")
    public String source;
    @SerializedName("FavouriteId")
    public Long favouriteId;

    public StageAddress(AppAddress appAddress) {
        // Every instance gets this same source tag, whatever the AppAddress came from.
        source = "GOOGLE_GEOCODE_SOURCE";
        originalFirstLine = appAddress.getOriginalFirstLine();
        firstLine = appAddress.getFirstLine();
        secondLine = appAddress.getAddressSecondLine();
        favouriteId = appAddress.getFavouriteId();
        // String.valueOf keeps Java's double formatting, so 51.5 is sent as "51.5". getLatLng is
        // called twice, once per coordinate.
        latitude = String.valueOf(appAddress.getLatLng().latitude);
        longitude = String.valueOf(appAddress.getLatLng().longitude);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StageAddress that = (StageAddress) o;
        // Coordinates are compared as text, so two values are equal only when their string forms
        // match exactly.
        return Objects.equals(latitude, that.latitude) &&
                Objects.equals(longitude, that.longitude) &&
                Objects.equals(firstLine, that.firstLine) &&
                Objects.equals(secondLine, that.secondLine) &&
                Objects.equals(originalFirstLine, that.originalFirstLine) &&
                Objects.equals(source, that.source) &&
                Objects.equals(favouriteId, that.favouriteId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, firstLine, secondLine, originalFirstLine, source, favouriteId);
    }
}
