/*
 * Holds a coverage area that Gson reads from the JSON keys "Centre", "Radius" and "Region", and
 * turns it into Google Maps LatLng values. The centre is a GeoPoint, and the region is a GeoRegion
 * whose ordered GeoPoints are converted one by one for map use. Every class here is Serializable,
 * so a whole instance can be passed between Android components.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgentCoverage implements Serializable
{
    @SerializedName("Centre")
    private GeoPoint centre;

    @SerializedName("Radius")
    private int radius;

    @SerializedName("Region")
    private GeoRegion region;

    public GeoPoint getCentre ()
    {
        return centre;
    }

    public int getRadius ()
    {
        return radius;
    }

    /**
     * Builds a new list on each call; region must be non-null, because it is dereferenced without
     * a check.
     */
    public List<LatLng> getRegion ()
    {
        return region.toLatLngList ();
    }

    public static class GeoPoint implements Serializable
    {
        @SerializedName("Latitude")
        private double latitude;

        @SerializedName("Longitude")
        private double longitude;

        public double getLatitude ()
        {
            return latitude;
        }

        public double getLongitude ()
        {
            return longitude;
        }

        public LatLng toLatLng()
        {
            return new LatLng (latitude, longitude);
        }
    }

    public static class GeoRegion implements Serializable
    {
        @SerializedName("Coordinates")
        private List<GeoPoint> coordinates;

        public List<GeoPoint> getCoordinates ()
        {
            return coordinates;
        }

        /**
         * Keeps the order of the coordinates, so a polygon drawn from the result follows the same
         * vertex sequence.
         */
        public List<LatLng> toLatLngList()
        {
            List<LatLng> returnList = new ArrayList<> ();
            for (GeoPoint geo: coordinates)
            {
                returnList.add (geo.toLatLng ());
            }
            return returnList;
        }
    }
}
