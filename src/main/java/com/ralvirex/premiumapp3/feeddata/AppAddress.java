/*
 * Wraps one address chosen in the app. Each constructor sets one of three sources: an autocomplete
 * suggestion, an enhanced address whose runtime type is tested against FlightDetails,
 * FavouriteAddress, PopularAddress, GeocodeAddress and SelectedAddress, or an address that holds
 * only coordinates. Most queries check which source is set and then ask that source. Display text
 * comes from getAddressParts, which splits either the user's edited text or the source's
 * android.location.Address lines into trimmed, comma-separated parts; the name, first-line,
 * second-line and full-line getters all pick from that list. An isGPS flag is carried alongside.
 */
package com.ralvirex.premiumapp3.feeddata;

import android.location.Address;

import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class AppAddress implements Serializable
{

    @SerializedName("autocompleteAddress")
    private AutocompleteAddress autocompleteAddress;

    @SerializedName("enhancedAddress")
    private EnhancedAddress enhancedAddress;

    @SerializedName("emptyAddress")
    private EmptyAddress emptyAddress;

    @SerializedName("editedAddress")
    private String editedAddress;

    @SerializedName("isGPS")
    private boolean isGPS;

    /**
     * Equality uses the three sources and the edited text but leaves isGPS out, so two addresses
     * that differ only in that flag are equal; hashCode uses the same four fields to stay
     * consistent.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppAddress that = (AppAddress) o;
        return Objects.equals(emptyAddress, that.emptyAddress) &&
                Objects.equals(autocompleteAddress, that.autocompleteAddress) &&
                Objects.equals(enhancedAddress, that.enhancedAddress) &&
                Objects.equals(editedAddress, that.editedAddress);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash (emptyAddress, autocompleteAddress, enhancedAddress, editedAddress);
    }

    /**
     * Each constructor sets only one source and leaves the others null, and the null checks in the
     * getters below use that to decide which source to read.
     */
    public AppAddress(AutocompleteAddress mAutocompleteAddress)
    {
        this.autocompleteAddress = mAutocompleteAddress;
    }

    public AppAddress(EnhancedAddress enhancedAddress)
    {
        this.enhancedAddress = enhancedAddress;
    }

    public AppAddress(EmptyAddress emptyAddress)
    {
        this.emptyAddress = emptyAddress;
    }

    //region Public methods

    public boolean isAirport()
    {
        // && binds tighter than ||, so this is true when the enhanced address has popular data
        // categorised as AIRPORT, or when the autocomplete suggestion itself is categorised as
        // AIRPORT.
        return enhancedAddress != null && enhancedAddress.getEnhancedPopular () != null && enhancedAddress.getEnhancedPopular().locationCategory == LocationCategory.AIRPORT || autocompleteAddress != null && autocompleteAddress.locationCategory == LocationCategory.AIRPORT;
    }

    public boolean isFlight()
    {
        return enhancedAddress instanceof FlightDetails;
    }

    public boolean isAutoCompleteAddress()
    {
        return null != autocompleteAddress;
    }

    public boolean isEdited()
    {
        return null != editedAddress && !editedAddress.trim ().isEmpty ();
    }

    public boolean isEmpty()
    {
        return null != emptyAddress;
    }

    public boolean isEmptyFavourite()
    {
        return enhancedAddress instanceof FavouriteAddress && (((FavouriteAddress) enhancedAddress).isEmpty ());
    }

    public boolean isFavourite()
    {
        return enhancedAddress != null && enhancedAddress.getFavourite () != null || autocompleteAddress != null && autocompleteAddress.getFavourite () != null;
    }

    /**
     * Prefers the enhanced address's favourite and otherwise reads the autocomplete one; callers
     * check isFavourite first, which guarantees that at least one of the two is present.
     */
    private Favourite getFavourite()
    {
        return enhancedAddress != null && enhancedAddress.getFavourite() != null ? enhancedAddress.getFavourite() : autocompleteAddress.getFavourite ();
    }

    public LatLng getLatLng()
    {
        // An autocomplete suggestion yields null here even if another source is also set;
        // otherwise the enhanced address wins over the coordinates-only one.
        return autocompleteAddress != null ? null : enhancedAddress != null ? enhancedAddress.getLatLng() : emptyAddress != null ? emptyAddress.getLatLng() : null;
    }

    public boolean isGPS()
    {
        return isGPS;
    }

    public void setGPS(boolean GPS)
    {
        isGPS = GPS;
    }

    public boolean isRecent()
    {
        return enhancedAddress instanceof PopularAddress && ((PopularAddress) enhancedAddress).isRecent ();
    }

    public boolean isGeocode()
    {
        return enhancedAddress != null && enhancedAddress instanceof GeocodeAddress;
    }

    public boolean isSelectedAddress()
    {
        return enhancedAddress instanceof SelectedAddress;
    }

    public Long getFavouriteId()
    {
        return isFavourite () ? getFavourite ().getFavouriteId () : null;
    }

    public String getFavouriteName()
    {
        return isFavourite () ? getFavourite ().getName () : null;
    }

    public FavouriteAddress.Category getFavouriteCategory()
    {
        return isFavourite () ? getFavourite ().getCategory() : null;
    }

    public String getPlaceId()
    {
        return null != enhancedAddress ? enhancedAddress.getPlaceId() : null;
    }

    public String getPointOfInterestId()
    {
        return null != enhancedAddress ? enhancedAddress.getPointOfInterestId() : null;
    }

    public AutocompleteAddress getAutocompleteAddress()
    {
        return autocompleteAddress;
    }

    public EnhancedAddress getEnhancedAddress()
    {
        return enhancedAddress;
    }

    public FlightDetails getFlightDetails()
    {
        // The cast is unchecked and throws ClassCastException unless isFlight is true; it returns
        // null when no enhanced address is set.
        return (FlightDetails) enhancedAddress;
    }

    public Address getAddress()
    {
        // Sources are tried in the order autocomplete, enhanced, then coordinates-only; the result
        // is null when none is set.
        Address returnAddress = null;

        if (autocompleteAddress != null)
        {
            returnAddress = autocompleteAddress.getAddress ();
        }
        else if (enhancedAddress != null)
        {
            returnAddress = enhancedAddress.getAddress ();
        }
        else if (emptyAddress != null)
        {
            // A coordinates-only source gets an Address with no lines, so getAddressParts yields
            // an empty list for it and the text getters return "".
            returnAddress = new Address (Locale.getDefault ());
            returnAddress.setLatitude (emptyAddress.latitude);
            returnAddress.setLongitude (emptyAddress.longitude);
        }

        return returnAddress;
    }

    public void setEditedAddressLines(String s)
    {
        editedAddress = s;
    }

    public String getAddressFirstLine()
    {
        List<String> addressParts = getAddressParts (getAddress (), editedAddress);
        // Returns the same first part as getAddressName with a trailing comma: parts ["10 Mill
        // Lane", "Leeds"] give "10 Mill Lane,".
        return addressParts.isEmpty() ? "" : addressParts.get (0) + ',';
    }

    public String getAddressLines()
    {
        // Non-empty edited text is returned exactly as typed, without the trimming and rejoining
        // that buildFullAddress applies.
        return editedAddress != null && !editedAddress.isEmpty() ? editedAddress : buildFullAddress ();
    }

    private String buildFullAddress()
    {
        // Only reached from getAddressLines when editedAddress is null or empty, so the parts here
        // come from the source Address.
        List<String> addressParts = getAddressParts (getAddress (), editedAddress);

        if (!addressParts.isEmpty())
        {
            StringBuilder addressBuilder = new StringBuilder ();
            for (int counter = 0; counter < addressParts.size(); counter++)
            {
                String addressPart = addressParts.get (counter);
                if (Utility.isNullOrEmpty (addressPart) || addressPart.trim().isEmpty())
                {
                    continue;//Don't allow null or empty lines
                }
                // Parts are joined with ", ", so ["Flat 2", "10 Mill Lane", "Leeds"] becomes "Flat
                // 2, 10 Mill Lane, Leeds".
                String part = (counter != 0 ? (", " + addressPart) : addressPart);
                addressBuilder.append (part);
            }
            return addressBuilder.toString ();
        }
        else
        {
            return "";
        }
    }

    public String getAddressName()
    {
        List<String> addressParts = getAddressParts (getAddress (), editedAddress);
        return addressParts.isEmpty() ? "" : addressParts.get (0);
    }

    /**
     * Joins every part after the first, so ["Flat 2", "10 Mill Lane", "Leeds"] gives "10 Mill
     * Lane, Leeds"; one part or none gives "".
     */
    public String getAddressSecondLine()
    {
        List<String> addressParts = getAddressParts (getAddress (), editedAddress);
        if (addressParts.size () > 1)
        {
            StringBuilder builder = new StringBuilder ();
            for (int i = 1; i < addressParts.size (); i++)
            {
                String line = addressParts.get (i);
                //when building each line, check it's valid
                if (Utility.isNullOrEmpty (line) || line.trim ().isEmpty ())
                    continue;
                String result = i != 1 ? ", " + line : line;
                builder.append (result);
            }
            return builder.toString ();
        }
        else
        {
            return "";
        }
    }

    public String getFirstLine()
    {
        List<String> addressParts = getAddressParts (getAddress (), editedAddress);
        return addressParts.isEmpty() ? "" : addressParts.get (0);
    }

    public String getOriginalFirstLine()
    {
        // Passing null skips the edited text, so this always reads the first part of the source
        // Address, even after the user has edited the address.
        List<String> addressParts = getAddressParts (getAddress (), null);
        return addressParts.isEmpty() ? "" : addressParts.get (0);
    }

    /**
     * A favourite shows its saved name instead of its address text.
     */
    public String getAddressText()
    {
        String result;
        if (isFavourite ())
        {
            result = getFavourite ().getName ();
        }
        else
        {
            result = getAddressLines ();
        }

        return result;
    }

    public boolean hasMeetingPoints()
    {
        //Meeting points need an enhanced address that is neither a selected nor a flight address and has a non-empty list of them
        return enhancedAddress != null && !isSelectedAddress () && !isFlight() &&
                enhancedAddress.getEnhancedPopular () != null && enhancedAddress.getEnhancedPopular ().getMeetingPoints () != null &&
                !enhancedAddress.getEnhancedPopular ().getMeetingPoints ().isEmpty ();
    }
    //endregion

    //region Private methods
    private List<String> getAddressParts(Address address, String givenAddressLine)
    {
        // Edited text that holds anything besides whitespace replaces the source Address entirely;
        // otherwise every line of the Address is used.
        ArrayList<String> returnList = new ArrayList<> ();

        if (givenAddressLine != null && !givenAddressLine.trim ().isEmpty ())
        {
            // Each comma-separated piece is trimmed and blank pieces are dropped, so " 12 High St,
            // ,Town " gives ["12 High St", "Town"].
            String[] splitAddress = givenAddressLine.split (",");
            if (splitAddress.length > 0)
            {
                for (String addressBit : splitAddress)
                {
                    if (addressBit != null && addressBit.trim().length () > 0)
                    {
                        returnList.add (addressBit.trim ());
                    }
                }
            }
        }
        else
        {
            if (address != null)
            {
                // getMaxAddressLineIndex is -1 for an Address with no lines, so the loop is
                // skipped and the list stays empty; a line that itself contains commas, such as an
                // autocomplete secondary text, is split into several parts.
                for (int counter = 0; counter <= address.getMaxAddressLineIndex(); counter++)
                {
                    String addressLine = address.getAddressLine (counter);

                    if (addressLine != null && !addressLine.trim().isEmpty()) {
                        String[] splitAddress = addressLine.split (",");
                        if (splitAddress.length > 0) {
                            for (String addressBit : splitAddress) {
                                if (addressBit != null && addressBit.trim ().length () > 0) {
                                    returnList.add (addressBit.trim ());
                                }
                            }
                        }
                    }
                }
            }
        }
        return returnList;
    }
    //endregion
}
