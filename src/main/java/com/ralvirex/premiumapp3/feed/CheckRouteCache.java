package com.ralvirex.premiumapp3.feed;

import android.location.Location;
import android.os.AsyncTask;

import com.ralvirex.premiumapp3.services.data.Route;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.core.EventBuses;
import com.google.maps.android.PolyUtil;
import shared.geo.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fetches {@link Route} from the cache if route from the same origin to the same destination exists
 */

public class CheckRouteCache extends BaseClass {
    /**
     * Match radius in metres for endpoint and on-path checks. The four-point case uses 30 instead.
     */
    private static final int TOLERANCE = 15;

    private static final Object lock = new Object();

    /**
     * Insertion-ordered set that drops the oldest route once more than 50 are held.
     */
    private static final Set<Route> routeCache = Collections.newSetFromMap(
            new LinkedHashMap<Route, Boolean>() {
                @Override
                public boolean removeEldestEntry(Map.Entry<Route, Boolean> e) {
                    return size() > 50;
                }
            });

    public static void addToCache(Route route) {
        synchronized (lock) {
            routeCache.add(route);
        }
    }

    /**
     * Returns a zero-length route when every supplied point equals the origin. Otherwise it
     * returns a copy built from the first cached route that fits, or null when none does.
     */
    private static Route checkRouteCache(LatLng origin, LatLng via1, LatLng via2, LatLng destination, GetGoogleRoute.RouteType routeType) {
        synchronized (lock) {

            // True when any supplied waypoint or the destination differs from the origin.
            if ((via1 != null && !GeoUtils.isSameLocation(origin, via1)) || (via2 != null && !GeoUtils.isSameLocation(origin, via2)) || !GeoUtils.isSameLocation(origin, destination)) {

                for (Route route : routeCache) {

                    //Destination and origin are not the same point
                    LatLng routeOrigin = route.origin;
                    LatLng routeVia1 = route.via1;
                    LatLng routeVia2 = route.via2;
                    LatLng routeDestination = route.destination;
                    ArrayList<LatLng> overviewRoute = route.overviewRoute;
                    // distanceBetween writes metres into [0]. Entries left unset stay 0 and would
                    // pass every "< tolerance" test, which is why null status must match before
                    // distances are compared.
                    float dist1[] = new float[1];
                    float dist2[] = new float[1];
                    float dist3[] = new float[1];
                    float dist4[] = new float[1];

                    // Do any of these have the same null status as previously?
                    if ((origin != null) == (routeOrigin != null)
                            && (via1 != null) == (routeVia1 != null)
                            && (via2 != null) == (routeVia2 != null)
                            && (destination != null) == (routeDestination != null)) {

                        // If these are null then no need to work out a distance between

                        if (origin != null)
                            Location.distanceBetween(origin.latitude, origin.longitude,
                                    routeOrigin.latitude, routeOrigin.longitude, dist1);

                        if (via1 != null)
                            Location.distanceBetween(via1.latitude, via1.longitude,
                                    routeVia1.latitude, routeVia1.longitude, dist2);

                        if (via2 != null)
                            Location.distanceBetween(via2.latitude, via2.longitude,
                                    routeVia2.latitude, routeVia2.longitude, dist3);

                        if (destination != null)
                            Location.distanceBetween(destination.latitude, destination.longitude,
                                    routeDestination.latitude, routeDestination.longitude, dist4);

                        // See if we can reuse the route by cropping
                        if (via1 != null && via2 != null) {

                            // All four points provided
                            if (dist1[0] < 30
                                    && dist2[0] < 30
                                    && dist3[0] < 30
                                    && dist4[0] < 30) {
                                // The polyline is copied so the returned route does not share its
                                // list with the cache entry.
                                return routeWrapper(origin,
                                        via1,
                                        via2,
                                        destination,
                                        route,
                                        new ArrayList<LatLng>(overviewRoute),
                                        routeType);
                            }
                        } else if (via1 != null) {
                            // Origin, via1 & destination provided
                            if (dist1[0] < TOLERANCE && dist2[0] < TOLERANCE && dist4[0] < TOLERANCE) {
                                return routeWrapper(origin,
                                        via1,
                                        null,
                                        destination,
                                        route,
                                        new ArrayList<LatLng>(overviewRoute),
                                        routeType);
                            }
                        } else {
                            // Origin & Destination provided
                            if (dist1[0] < TOLERANCE && dist4[0] < TOLERANCE) {
                                return routeWrapper(origin,
                                        null,
                                        null,
                                        destination,
                                        route,
                                        new ArrayList<LatLng>(overviewRoute),
                                        routeType);
                            } else if (dist1[0] < TOLERANCE && PolyUtil.isLocationOnPath(destination, overviewRoute, true, TOLERANCE)) {
                                // The origin matches and the new destination lies on the cached
                                // path. The part beyond the destination is cut off.
                                return cropRoute(origin, destination, route, true, routeType);
                            } else if (dist4[0] < TOLERANCE && PolyUtil.isLocationOnPath(origin, overviewRoute, true, TOLERANCE)) {
                                // The destination matches and the new origin lies on the cached
                                // path. The part before the origin is cut off.
                                return cropRoute(origin, destination, route, false, routeType);
                            }
                        }
                    }

                }
            } else {
                //Use the same origin as destination
                LatLngBounds bounds = new LatLngBounds(origin, origin);
                // Zero-duration route with an empty path and bounds collapsed to the origin point.
                Route route = new Route();
                route.origin = origin;
                route.via1 = via1;
                route.via2 = via2;
                route.destination = destination;
                route.overviewRoute = new ArrayList<>();
                route.bounds = bounds;
                route.durationInSeconds = 0L;
                route.routeType = routeType;
                return route;
            }
        }
        // Reached only when no cached route matched.
        return null;
    }

    /**
     * Bounds and duration are taken unchanged from the matched route. Endpoints and route type
     * come from the request.
     */
    private static Route routeWrapper(LatLng origin,
                                      LatLng via1,
                                      LatLng via2,
                                      LatLng destination,
                                      Route oldRoute,
                                      ArrayList<LatLng> overviewRoute,
                                      GetGoogleRoute.RouteType routeType) {
        Route route = new Route();
        route.origin = origin;
        route.via1 = via1;
        route.via2 = via2;
        route.destination = destination;
        route.overviewRoute = overviewRoute;
        route.bounds = oldRoute.bounds;
        route.durationInSeconds = oldRoute.durationInSeconds;
        route.routeType = routeType;
        return route;
    }

    /**
     * Trims the cached path so it begins near start. With reverse set, the list is flipped first
     * so the destination end is trimmed, then flipped back. Any exception yields null, which
     * callers see as a miss.
     */
    private static Route cropRoute(LatLng origin,
                                   LatLng destination,
                                   Route oldRoute,
                                   boolean reverse, GetGoogleRoute.RouteType routeType) {

        LatLng start = origin;
        LatLng end = destination;

        // -1 is only a placeholder. The point == null test makes the first position always taken.
        float distance = -1;
        LatLng point = null;

        try {
            ArrayList<LatLng> overviewRoute = new ArrayList<>(oldRoute.overviewRoute);

            // If direction is reverse, consider end point as start point
            if (reverse) {
                start = end;
                Collections.reverse(overviewRoute);
            }

            // Find nearest point
            for (LatLng position : overviewRoute) {

                // The array holds three values because distanceBetween also fills the initial and
                // final bearing when the array is long enough.
                float dist[] = new float[3];
                Location.distanceBetween(position.latitude,
                        position.longitude,
                        start.latitude,
                        start.longitude,
                        dist);
                if (dist[0] < distance || point == null) {
                    distance = dist[0];
                    point = position;
                }

                // Once a point within 30 m is found, the scan stops at the first position more
                // than 1 km away.
                if (distance < 30 && dist[0] > 1000) {
                    break;
                }
            }

            //In case the point is null
            if (point == null) {
                // This happens only when the path list is empty.
                return oldRoute;
            }

            //Remove the points upto the nearest point
            int pointIndex = overviewRoute.indexOf(point);

            // If the nearest point is one of the last two, nothing is kept. With 5 points, index 3
            // or 4 clears the path. An index of 2 or less leaves the path untouched.
            if (pointIndex >= overviewRoute.size() - 2) {
                overviewRoute.clear();
            } else if (pointIndex > 2) {

                //Take the one before and one after in order to compare
                LatLng beforePoint = overviewRoute.get(pointIndex - 1);
                LatLng afterPoint = overviewRoute.get(pointIndex + 1);

                // Decides whether start sits before or after the nearest point. With pointIndex 5,
                // the first and third outcomes keep index 4 onward and the second keeps index 5
                // onward.
                float[] distBeforeStart = new float[3];
                float[] distAfterStart = new float[3];
                float[] distBeforePoint = new float[3];
                float[] distAfterPoint = new float[3];

                Location.distanceBetween(start.latitude, start.longitude, beforePoint.latitude, beforePoint.longitude, distBeforeStart);
                Location.distanceBetween(start.latitude, start.longitude, afterPoint.latitude, afterPoint.longitude, distAfterStart);
                Location.distanceBetween(point.latitude, point.longitude, beforePoint.latitude, beforePoint.longitude, distBeforePoint);
                Location.distanceBetween(point.latitude, point.longitude, afterPoint.latitude, afterPoint.longitude, distAfterPoint);

                if (distBeforeStart[0] < distBeforePoint[0]) {
                    overviewRoute.subList(0, pointIndex - 1).clear();
                } else if (distAfterStart[0] < distAfterPoint[0]) {
                    overviewRoute.subList(0, pointIndex).clear();
                } else {
                    overviewRoute.subList(0, pointIndex - 1).clear();
                }
            }

            //Proportion the duration based on the shortened route length
            long duration = 0;
            double oldRouteDistance = pathDistance(oldRoute.overviewRoute);
            double shortenedRouteDistance = pathDistance(overviewRoute);
            // Duration scales with length. A 10,000 m path at 1200 s cut to 2,500 m gives 0.25, so
            // 300 s. A cleared path gives 0 s.
            double proportion = shortenedRouteDistance / oldRouteDistance;
            duration = (long) (proportion * oldRoute.durationInSeconds);

            //Prepare the bounds of the route
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng latLng : overviewRoute) {
                boundsBuilder.include(latLng);
            }
            // Origin and destination are always included, so build has points to work with even
            // when the path was cleared.
            boundsBuilder.include(origin);
            boundsBuilder.include(destination);

            // Restores the original travel direction before the route is stored.
            if (reverse) {
                Collections.reverse(overviewRoute);
            }

            Route route = new Route();
            route.origin = origin;
            route.via1 = null;
            route.via2 = null;
            route.destination = destination;
            route.overviewRoute = new ArrayList<>(overviewRoute);
            route.bounds = boundsBuilder.build();
            route.durationInSeconds = duration;
            route.routeType = routeType;
            return route;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sum of segment lengths in metres. Returns 0 for fewer than two points.
     */
    private static double pathDistance(List<LatLng> points) {
        double distance = 0;
        for (int j = 0; j + 1 < points.size(); j++) {
            LatLng current = points.get(j);
            LatLng next = points.get(j + 1);
            float dist[] = new float[1];
            Location.distanceBetween(current.latitude,
                    current.longitude,
                    next.latitude,
                    next.longitude,
                    dist);
            distance += dist[0];
        }
        return distance;
    }

    /**
     * The event carries the requested points and is posted even on a miss, with a null result.
     */
    public static AsyncTask<Void, Void, Route> perform(final LatLng origin, final LatLng via1, final LatLng via2, final LatLng destination, final GetGoogleRoute.RouteType routeType) {
        return new Tasks.BackgroundTask<Route>() {

            @Override
            public Route doInBackground(Void... params) {
                return checkRouteCache(origin, via1, via2, destination, routeType);
            }

            @Override
            public void onPostExecute(Route response) {
                EventBuses.post(new CheckRouteCache(origin, via1, via2, destination, routeType, response));
            }
        }.execute();
    }

    final public Route result;
    final public LatLng origin;
    final public LatLng via1;
    final public LatLng via2;
    final public LatLng destination;
    final public GetGoogleRoute.RouteType routeType;

    private CheckRouteCache(LatLng origin, LatLng via1, LatLng via2, LatLng destination, GetGoogleRoute.RouteType routeType, Route result) {
        this.origin = origin;
        this.via1 = via1;
        this.via2 = via2;
        this.destination = destination;
        this.routeType = routeType;
        this.result = result;
    }

    @Override
    public boolean isSuccess() {
        return result != null;
    }
}
