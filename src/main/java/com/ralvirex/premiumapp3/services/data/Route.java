/*
 * Holds a route's origin, optional vias, destination, map bounds, duration, point polyline and
 * type. A Route is built either from a GetGoogleRoute or from a Parcel. writeToParcel and
 * Route(Parcel) must handle the fields in the same order, or restored routes will be misread.
 */
package com.ralvirex.premiumapp3.services.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.feed.GetGoogleRoute;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public class Route implements Parcelable
{
    /**
     * Android uses this factory to rebuild routes through Route(Parcel) and to size arrays of
     * them.
     */
    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    public LatLng origin;
    public LatLng via1;
    public LatLng via2;
    public LatLng destination;
    public LatLngBounds bounds;

    /**
     * Both bounds getters dereference bounds, which the no-argument constructor leaves null, so
     * they throw until bounds is set.
     */
    public LatLng getVisibleBoundsNorthEast() {
        return bounds.northeast;
    }

    public LatLng getVisibleBoundsSouthWest() {
        return bounds.southwest;
    }

    public long durationInSeconds;
    public ArrayList<LatLng> overviewRoute;

    public GetGoogleRoute.RouteType routeType;
    public Route()
    {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in Route(Parcel). routeType goes out as a
     * Serializable because it is an enum, not a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(via1, flags);
        dest.writeParcelable(via2, flags);
        dest.writeParcelable(destination, flags);
        dest.writeParcelable(bounds, flags);
        dest.writeLong(durationInSeconds);
        dest.writeTypedList(overviewRoute);
        dest.writeSerializable(routeType);
    }

    /**
     * Fields are read back in exactly the order writeToParcel wrote them, and the point list is
     * rebuilt with LatLng.CREATOR.
     */
    public Route(Parcel in) {
        this.origin = in.readParcelable(LatLng.class.getClassLoader());
        this.via1 = in.readParcelable(LatLng.class.getClassLoader());
        this.via2 = in.readParcelable(LatLng.class.getClassLoader());
        this.destination = in.readParcelable(LatLng.class.getClassLoader());
        this.bounds = in.readParcelable(LatLngBounds.class.getClassLoader());
        this.durationInSeconds = in.readLong();
        this.overviewRoute = in.createTypedArrayList(LatLng.CREATOR);
        this.routeType = (GetGoogleRoute.RouteType)in.readSerializable();
    }

    public Route(final GetGoogleRoute route)
    {
        origin = route.getOrigin();
        via1 = route.getVia1();
        via2 = route.getVia2();
        destination = route.getDestination();
        // The route's points are copied into a new list, and getRoute() must not return null or
        // this line throws.
        overviewRoute = new ArrayList<LatLng>(route.getRoute());
        bounds = route.getBounds();
        durationInSeconds = route.getDurationInSeconds();
        routeType = route.getRouteType();
    }
}
