/*
 * Requests a driving route, with up to two via points, from a directions service and turns the
 * reply into map data. perform builds a GET query using the service's parameter names. It also
 * builds a separate parameters bundle holding the original points and route type, which the
 * getters read back. getBounds, getRoute and getDurationInSeconds look only at the first route in
 * the reply, and isSuccess needs a decodable overview polyline plus a status of "OK".
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetGoogleRouteResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;

import app.config.web.ServiceUrls;

import java.util.List;
import java.util.Locale;

public class GetGoogleRoute extends BaseClass {

    /**
     * ORIGIN, VIA1, VIA2, DESTINATION and ROUTE_TYPE name entries in the local parameters bundle,
     * while the GOOGLE_ keys are query names sent to the service. ORIGIN and GOOGLE_ORIGIN share
     * the same text but belong to different bundles.
     */
    public static class MetaData {
        private static final String DESTINATION = "destination";
        private static final String VIA1 = "via1";
        private static final String VIA2 = "via2";
        private static final String ORIGIN = "origin";
        private static final String ROUTE_TYPE = "routeType";
        private static final String GOOGLE_DEPARTURE_TIME = "departure_time";
        private static final String GOOGLE_ORIGIN = "origin";
        private static final String GOOGLE_WAYPOINT = "waypoints";
        private static final String GOOGLE_DESTINATION = "destination";
        private static final String GOOGLE_KEY = "key";
        private static final String GOOGLE_TRAVEL_MODE = "travel_mode";

        private MetaData() {
            // Only static members in the class
        }
    }

    /**
     * The route type is only stored in the parameters bundle and returned by getRouteType; it does
     * not change the query that is sent.
     */
    public enum RouteType {

        ETA,
        ARRIVE_BY_TIME,
        CONFIRMED,
        ACTIVE_BOOKING;

        public boolean isEta() {
            return this == ETA;
        }

        public boolean isArriveByTime() {
            return this == ARRIVE_BY_TIME;
        }

        public boolean isConfirmed() {
            return this == CONFIRMED;
        }

        public boolean isActiveBooking() {
            return this == ACTIVE_BOOKING;
        }
    }

    /**
     * Routes from the reply; every method here reads only index 0.
     */
    @SerializedName("routes")
    public List<GetGoogleRouteResult> payload;

    @SerializedName("status")
    public String status;

    public static AsyncTask<Void, Void, Tasks.Result<GetGoogleRoute>> perform(LatLng orig, LatLng via1, LatLng via2, LatLng dest, RouteType routeType, String googleApiKey) {
        Bundle query = new Bundle();
        // Each point becomes "lat,lng" with six decimals and a dot separator, so 51.5, -0.12 gives
        // "51.500000,-0.120000".
        query.putString(MetaData.GOOGLE_ORIGIN, String.format(Locale.UK, "%f,%f", orig.latitude, orig.longitude));
        query.putString(MetaData.GOOGLE_DESTINATION, String.format(Locale.UK, "%f,%f", dest.latitude, dest.longitude));

        if (via1 != null) {
            query.putString(MetaData.GOOGLE_WAYPOINT, String.format(Locale.UK, "%f,%f", via1.latitude, via1.longitude));
        }

        if (via2 != null) {
            // With both via points set, the waypoints value becomes "lat1,lng1|lat2,lng2", the
            // second point appended after a pipe.
            query.putString(MetaData.GOOGLE_WAYPOINT, String.format(Locale.UK, "%s|%f,%f", query.getString(MetaData.GOOGLE_WAYPOINT), via2.latitude, via2.longitude));
        }

        query.putString(MetaData.GOOGLE_TRAVEL_MODE, "driving");
        query.putString(MetaData.GOOGLE_DEPARTURE_TIME, "now");

        // The key is sent only when it is non-null and non-empty.
        if (googleApiKey != null && googleApiKey.length() > 0) {
            query.putString(MetaData.GOOGLE_KEY, googleApiKey);
        }

        Bundle parameters = new Bundle();

        // The via points may be null here; getVia1 and getVia2 then return null, and
        // getDurationInSeconds uses that to decide which legs to add.
        parameters.putParcelable(MetaData.ORIGIN, orig);
        parameters.putParcelable(MetaData.VIA1, via1);
        parameters.putParcelable(MetaData.VIA2, via2);
        parameters.putParcelable(MetaData.DESTINATION, dest);
        parameters.putSerializable(MetaData.ROUTE_TYPE, routeType);

        return new Tasks.Builder<>(GetGoogleRoute.class)
                .setMethod(Tasks.Method.GET)
                .setUrl(ServiceUrls.GET_GOOGLE_ROUTE)
                .setQuery(query)
                .setParameters(parameters)
                .setRetry(false)
                .execute();
    }

    /**
     * Builds bounds from the first route's south-west and north-east corners. It returns null when
     * there are no routes, the first route is null, or that route carries no bounds.
     */
    public LatLngBounds getBounds() {
        LatLngBounds bound = null;
        if (payload != null && payload.size() > 0) {
            GetGoogleRouteResult route = payload.get(0);
            GetGoogleRouteResult.Bounds bounds = (route == null) ? null : route.bounds;
            bound = (bounds == null ? null : new LatLngBounds(bounds.getSouthWestLatLng(), bounds.getNorthEastLatLng()));
        }

        return bound;
    }

    public LatLng getDestination() {
        return parameters.getParcelable(MetaData.DESTINATION);
    }

    /**
     * Total seconds is the first leg plus one extra leg per via point, each taken from its traffic
     * duration when present and from its plain duration otherwise. For example, with via1 set, leg
     * 0 with 600 in traffic and leg 1 with only a plain 300 gives 900. With no routes the result
     * is 0.
     */
    public long getDurationInSeconds() {
        long duration = 0;
        long duration_from_via = 0;

        if (payload != null && payload.size() > 0) {
            GetGoogleRouteResult mRoute = payload.get(0);

            //Calculate duration for via points initially
            if (getVia1() != null) {
                GetGoogleRouteResult.Legs legs;
                legs = mRoute.legs.get(1);
                if (legs.duration_in_traffic == null) {
                    duration_from_via += legs.duration.value;
                } else {
                    duration_from_via += legs.duration_in_traffic.value;
                }
            }

            if (getVia2() != null) {
                GetGoogleRouteResult.Legs legs;
                legs = mRoute.legs.get(2);
                if (legs.duration_in_traffic == null) {
                    duration_from_via += legs.duration.value;
                } else {
                    duration_from_via += legs.duration_in_traffic.value;
                }
            }

            // The first leg is assigned rather than added, so the via total has to be added after
            // it.
            if (mRoute != null && mRoute.legs != null && mRoute.legs.get(0) != null) {
                GetGoogleRouteResult.Legs firstLeg = mRoute.legs.get(0);
                //If duration_in_traffic is not available, use the normal duration.

                if (firstLeg.duration_in_traffic == null) {
                    duration = firstLeg.duration.value;
                } else {
                    duration = firstLeg.duration_in_traffic.value;
                }
            }
            // If the first-leg check fails, duration is still 0 here and only the via total is
            // returned.
            duration += duration_from_via;
        }
        return duration;
    }

    public LatLng getOrigin() {

        return parameters.getParcelable(MetaData.ORIGIN);
    }

    /**
     * Decodes the first route's encoded overview polyline into points. It returns null when there
     * are no routes, when the first route is null, or when decoding throws.
     */
    public List<LatLng> getRoute() {
        if (payload == null || payload.isEmpty() ||
                payload.get(0) == null) {
            return null;
        }
        try {
            return PolyUtil.decode(payload.get(0).getOverviewPolyline());
        } catch (Exception ex) {
            // An undecodable polyline yields no route
        }
        return null;
    }

    public RouteType getRouteType() {
        // Cast back from the Serializable that perform stored under ROUTE_TYPE.
        return (RouteType) parameters.getSerializable(MetaData.ROUTE_TYPE);
    }

    public LatLng getVia1() {
        return parameters.getParcelable(MetaData.VIA1);
    }

    public LatLng getVia2() {
        return parameters.getParcelable(MetaData.VIA2);
    }

    @Override
    public boolean isSuccess() {
        // Calls getRoute, so every check decodes the polyline again. The reply counts only if the
        // route decodes and the status is exactly "OK".
        return (getRoute() != null) && status.equals("OK");
    }
}
