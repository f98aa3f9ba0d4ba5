/*
 * Describes a point-of-interest area from JSON: a centre, a polygon string, a radius, a category,
 * a code, a point-of-interest id and a list of meeting points. Getters turn nested Location
 * objects into map LatLng values and return null when a location is absent. Equality and hashing
 * cover the area fields and the meeting points but skip pointOfInterestId. MeetingPoint equality
 * rests on meetingPointId alone, so list comparison matches meeting points by id, in order.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class EnhancedPopular implements Serializable {

    /**
     * Coordinates are compared with Double.compare rather than ==. So NaN equals NaN, and 0.0
     * differs from -0.0, consistently with Objects.hash.
     */
    public static class Location implements Serializable {
        @SerializedName(value = "Latitude")
        public double latitude;

        @SerializedName(value = "Longitude")
        public double longitude;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Location location = (Location) o;
            return Double.compare(location.latitude, latitude) == 0 &&
                    Double.compare(location.longitude, longitude) == 0;
        }

        @Override
        public int hashCode() {
            return Objects.hash(latitude, longitude);
        }
    }

    /**
     * One meeting point with its instructions, location, name and terminal id from JSON.
     */
    public static class MeetingPoint implements Serializable {
        @SerializedName(value = "instructions")
        public String instructions;

        @SerializedName(value = "location")
        public Location location;

        @SerializedName(value = "meeting_point_id")
        public long meetingPointId;

        @SerializedName(value = "name")
        public String name;

        @SerializedName(value = "terminal_id")
        public String terminalId;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MeetingPoint that = (MeetingPoint) o;
            // Only the id matters here; name, instructions and location are ignored, which matches
            // hashCode.
            return meetingPointId == that.meetingPointId;
        }

        public String getInstructions() {
            return instructions;
        }

        /**
         * Returns null when the JSON had no "location". Otherwise it builds a new LatLng on each
         * call.
         */
        public LatLng getLocation() {
            return location != null
                    ? new LatLng(location.latitude, location.longitude)
                    : null;
        }

        public long getMeetingPointId() {
            return meetingPointId;
        }

        public String getName() {
            return name;
        }

        public String getTerminalId() {
            return terminalId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(meetingPointId);
        }
    }

    @SerializedName(value = "area_centre")
    public Location centre;

    @SerializedName(value = "area_polygon")
    public String areaPolygon;

    @SerializedName(value = "area_radius")
    public long radius;

    @SerializedName(value = "location_category")
    public LocationCategory locationCategory;

    @SerializedName(value = "location_code")
    public String locationCode;

    /**
     * Null when the JSON omits "meeting_points". getMeetingPoints hands out this same list, so
     * changes a caller makes to it also change this instance.
     */
    @SerializedName(value = "meeting_points")
    public ArrayList<MeetingPoint> meetingPoints;

    @SerializedName(value = "point_of_interest_id")
    public String pointOfInterestId;

    /**
     * Returns null when "area_centre" is missing.
     */
    public LatLng getCentre() {
        return centre != null
                ? new LatLng(centre.latitude, centre.longitude)
                : null;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public ArrayList<MeetingPoint> getMeetingPoints() {
        return meetingPoints;
    }

    public String getPointOfInterestId() {
        return pointOfInterestId;
    }

    /**
     * Returns the raw "area_polygon" string without parsing it.
     */
    public String getPolygon() {
        return areaPolygon;
    }

    public long getRadius() {
        return radius;
    }

    /**
     * Meeting-point lists are compared element by element in order, using MeetingPoint's id-only
     * equality. pointOfInterestId plays no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EnhancedPopular that = (EnhancedPopular) o;
        return radius == that.radius &&
                Objects.equals(areaPolygon, that.areaPolygon) &&
                Objects.equals(centre, that.centre) &&
                locationCategory == that.locationCategory &&
                Objects.equals(locationCode, that.locationCode) &&
                Objects.equals(meetingPoints, that.meetingPoints);
    }

    @Override
    public int hashCode() {
        return Objects.hash(areaPolygon, centre, radius, locationCategory, locationCode, meetingPoints);
    }

}
