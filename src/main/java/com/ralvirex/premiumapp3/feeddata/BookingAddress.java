/*
 * Models an address held on a booking, read by Gson from capitalised JSON keys into public fields
 * for address lines, locality details, recent-address metadata, coordinates and ids. getAddress
 * packs only the two text lines and the coordinates into an android.location.Address.
 * getAddressLines splits those lines on commas and rejoins at most three parts for display.
 * Equality and hashing use every field except favouriteId.
 */
package com.ralvirex.premiumapp3.feeddata;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@SuppressWarnings ("unused")
public class BookingAddress implements Serializable
{
    @SerializedName("FirstLine")
    public String firstLine;

    @SerializedName("SecondLine")
    public String secondLine;

    @SerializedName("Thoroughfare")
    public String thoroughfare;

    @SerializedName("AdministrativeArea")
    public String administrativeArea;

    @SerializedName("Postcode")
    public String postcode;

    @SerializedName("Area")
    public String area;

    @SerializedName("SubLocality")
    public String subLocality;

    @SerializedName("Country")
    public String country;

    @SerializedName("Locality")
    public String locality;

    @SerializedName("OriginalFirstLine")
    public String originalFirstLine;

    @SerializedName("BusinessName")
    public String businessName;

    @SerializedName("Feature")
    public String feature;

    @SerializedName("Source")
    public String source;

    @SerializedName("RecentId")
    public String recentId;

    // Primitive fields such as recentType, latitude, longitude and addressId default to 0 when
    // their key is absent, while the boxed favouriteId stays null.
    @SerializedName("RecentType")
    public int recentType;

    @SerializedName("Latitude")
    public double latitude;

    @SerializedName("Longitude")
    public double longitude;

    @SerializedName("AddressId")
    public int addressId;

    @SerializedName("FavouriteId")
    public Long favouriteId;

    // Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0, which
    // matches how Objects.hash boxes them. favouriteId is left out of both equals and hashCode, so
    // addresses that differ only in that id are equal.
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass () != o.getClass ()) return false;
        BookingAddress that = (BookingAddress) o;
        return Objects.equals(firstLine, that.firstLine) &&
                Objects.equals(secondLine, that.secondLine) &&
                Objects.equals(thoroughfare, that.thoroughfare) &&
                Objects.equals(administrativeArea, that.administrativeArea) &&
                Objects.equals(postcode, that.postcode) &&
                Objects.equals(area, that.area) &&
                Objects.equals(subLocality, that.subLocality) &&
                Objects.equals(country, that.country) &&
                Objects.equals(locality, that.locality) &&
                Objects.equals(originalFirstLine, that.originalFirstLine) &&
                Objects.equals(businessName, that.businessName) &&
                Objects.equals(feature, that.feature) &&
                Objects.equals(source, that.source) &&
                Objects.equals(recentId, that.recentId) &&
                Double.compare (that.latitude, latitude) == 0 &&
                Double.compare (that.longitude, longitude) == 0 &&
                recentType == that.recentType &&
                addressId == that.addressId;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash (addressId, administrativeArea, area, businessName, country, feature, firstLine, latitude, locality, longitude, originalFirstLine, postcode, recentId, recentType, secondLine, source, subLocality, thoroughfare);
    }

    // Builds a new LatLng from the stored coordinates on each call.
    public LatLng getLatLong()
    {
        return new LatLng (latitude, longitude);
    }

    public String getAddressFirstLine()
    {
        return firstLine;
    }

    public Long getFavouriteId()
    {
        return favouriteId;
    }

    // Only the first three parts are kept. A firstLine of "Unit 4, Mill Lane" and a secondLine of
    // "Leeds, LS1" give the parts ["Unit 4", "Mill Lane", "Leeds", "LS1"] and the result "Unit 4,
    // Mill Lane, Leeds". No parts give "".
    public String getAddressLines()
    {

        List<String> addressParts = getAddressParts (getAddress());

        if (!addressParts.isEmpty())
        {
            StringBuilder addressBuilder = new StringBuilder ();
            for (int counter = 0; counter < addressParts.size () && counter < 3; counter++)
            {
                String part = ((counter == 0) ? addressParts.get (counter) : (", " + addressParts.get (counter)));
                addressBuilder.append (part);
            }

            return addressBuilder.toString ();
        }
        else
        {
            return "";
        }
    }

    // Fields other than the two lines and the coordinates, such as postcode or locality, are not
    // copied, so any text built from this Address reflects firstLine and secondLine only.
    public Address getAddress()
    {
        Address address = new Address (Locale.getDefault ());
        address.setAddressLine (0, firstLine);
        address.setAddressLine (1, secondLine);
        address.setLatitude (latitude);
        address.setLongitude (longitude);

        return address;
    }

    private List<String> getAddressParts(Address givenAddressLine)
    {
        ArrayList<String> returnList = new ArrayList<> ();

        if (givenAddressLine != null)
        {
            // getMaxAddressLineIndex is -1 when no line was set. Each non-blank line is split on
            // commas, and the pieces are trimmed with blanks dropped, the same rules AppAddress
            // applies to its source Address.
            for (int counter = 0; counter <= givenAddressLine.getMaxAddressLineIndex(); counter++)
            {
                String addressLine = givenAddressLine.getAddressLine (counter);
                if (addressLine != null && !addressLine.trim ().isEmpty ())
                {
                    String[] splitAddress = addressLine.split (",");
                    if (splitAddress.length > 0)
                    {
                        for (String addressBit : splitAddress)
                        {
                            if (addressBit != null && addressBit.trim ().length () > 0)
                            {
                                returnList.add (addressBit.trim ());
                            }
                        }
                    }
                }
            }
        }
        return returnList;
    }

}
