/*
 * Represents one autocomplete suggestion read from snake_case JSON keys, holding display text, an
 * optional favourite, a place id and a location category. It can be turned into an
 * android.location.Address, which AppAddress then splits into display parts.
 */
package com.ralvirex.premiumapp3.feeddata;

import android.location.Address;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

@SuppressWarnings ("unused")
public class AutocompleteAddress implements Serializable
{
    @SerializedName("structured_formatting")
    public AutocompleteStructuredFormat mStructuredFormat;

    @SerializedName("favourite")
    public Favourite favourite;

    @SerializedName("place_id")
    public String mPlacesId;

    @SerializedName("location_category")
    public LocationCategory locationCategory;

    public Favourite getFavourite()
    {
        return favourite;
    }

    // Two suggestions are equal when their place ids match, whatever their text, favourite or
    // category; hashCode uses the same id.
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass () != o.getClass ()) return false;
        AutocompleteAddress that = (AutocompleteAddress) o;
        return Objects.equals(mPlacesId, that.mPlacesId);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash (mPlacesId);
    }

    public static class AutocompleteStructuredFormat implements Serializable
    {
        @SerializedName("main_text")
        public String mMainText;

        @SerializedName("secondary_text")
        public String mSecondaryText;
    }

    // mStructuredFormat must be non-null, because it is read without a check; the returned Address
    // carries no coordinates.
    public Address getAddress()
    {
        Address address = new Address (Locale.getDefault ());
        //Set the main and secondary text as the first two address lines
        address.setAddressLine (0, mStructuredFormat.mMainText);
        address.setAddressLine (1, mStructuredFormat.mSecondaryText);

        return address;
    }


}
