/*
 * Models one geocoding result that Gson fills from snake_case JSON and adapts it to
 * EnhancedAddress. Coordinates come from the nested geometry, getAddress splits the formatted text
 * into two address lines, and getPriority ranks the result by its types against a fixed list. The
 * Location is built lazily and not serialized, and equality uses only place id and formatted
 * address.
 */
package com.ralvirex.premiumapp3.feeddata;

import android.location.Address;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class GeocodeAddress extends EnhancedAddress {

    /**
     * Lower index means a more preferred type; getPriority returns the index of the first entry
     * found in types.
     */
    private static final List<String> TYPE_PRIORITY = Arrays.asList("street_address", "premise", "point_of_interest", "establishment", "route", "postal_code");

    public static class AddressComponent implements Serializable {
        @SerializedName("long_name")
        public String longName;

        @SerializedName("short_name")
        public String shortName;

        @SerializedName("types")
        public List<String> types;
    }

    @SerializedName("formatted_address")
    public String formattedAddress;

    @SerializedName("address_components")
    public List<AddressComponent> addressComponents;

    @SerializedName("geometry")
    public DetailsAddress.GooglePlaceLookupGeometry geometry;

    @SerializedName("place_id")
    public String placeId;

    @SerializedName("types")
    public List<String> types;

    /**
     * transient keeps this out of Java serialization, and Gson skips transient fields by default,
     * so after either it is null and getLocation rebuilds it.
     */
    private transient Location location;

    public Location getLocation() {
        // Built once from the geometry coordinates unless setLocation supplied one; setting null
        // makes the next call rebuild it.
        if (location == null) {
            location = new Location("geocode");
            location.setLatitude(getLatitude());
            location.setLongitude(getLongitude());
        }
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Example: types ["route", "premise"] returns 1, since premise is checked before route. Null
     * types or no matching type returns 6, the list size, so unranked results come after every
     * ranked one.
     */
    public int getPriority() {
        if (types != null) {
            for (int i = 0; i < TYPE_PRIORITY.size(); i++) {
                if (types.contains(TYPE_PRIORITY.get(i))) {
                    return i;
                }
            }
        }
        return TYPE_PRIORITY.size();
    }

    @Override
    public Address getAddress() {
        Address address = new Address(Locale.getDefault());
        String text = formattedAddress != null ? formattedAddress : "";
        int comma = text.indexOf(',');
        address.setAddressLine(0, comma < 0 ? text : text.substring(0, comma).trim());
        address.setAddressLine(1, comma < 0 ? "" : text.substring(comma + 1).trim());
        address.setLatitude(getLatitude());
        address.setLongitude(getLongitude());
        return address;
    }

    @Override
    public EnhancedPopular getEnhancedPopular() {
        return null;
    }

    @Override
    public Favourite getFavourite() {
        return null;
    }

    @Override
    public LatLng getLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    @Override
    public double getLatitude() {
        return geometry.mLocation.mLatitude;
    }

    @Override
    public double getLongitude() {
        return geometry.mLocation.mLongitude;
    }

    @Override
    public String getPlaceId() {
        return placeId;
    }

    @Override
    public String getPointOfInterestId() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GeocodeAddress that = (GeocodeAddress) o;
        // hashCode uses the same two fields, so equal objects hash alike; coordinates and types
        // take no part.
        return Objects.equals(placeId, that.placeId) && Objects.equals(formattedAddress, that.formattedAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(placeId, formattedAddress);
    }
}
