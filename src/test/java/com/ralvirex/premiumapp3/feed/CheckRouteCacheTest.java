package com.ralvirex.premiumapp3.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.ralvirex.premiumapp3.services.data.Route;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

import start.Start;

@RunWith(Start.Runner.class)
public class CheckRouteCacheTest {

    /** A cached 10-minute route of 11 points going east from (latitude, longitude), 200 m apart. */
    private static Route cached(double latitude, double longitude) {
        Route route = new Route();
        route.overviewRoute = new ArrayList<>();
        // Steps of 0.002 degrees of longitude. At latitude 10 each step is about 219 m.
        for (int i = 0; i <= 10; i++) {
            route.overviewRoute.add(new LatLng(latitude, longitude + i * 0.002));
        }
        route.origin = route.overviewRoute.get(0);
        route.destination = route.overviewRoute.get(10);
        route.bounds = new LatLngBounds(route.origin, route.destination);
        route.durationInSeconds = 600;
        route.routeType = GetGoogleRoute.RouteType.ACTIVE_BOOKING;
        // The cache is static and shared by the tests. Each test caches its route at its own
        // latitude so the routes stay apart.
        CheckRouteCache.addToCache(route);
        return route;
    }

    private static float metres(LatLng a, LatLng b) {
        float[] d = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d);
        return d[0];
    }

    @Test
    public void aCarFurtherAlongACachedRouteGetsWhatIsLeftOfIt() throws Exception {
        Route old = cached(10.0, 20.0);
        // The car at 20.0125 lies between points 6 (20.012, about 55 m away) and 7 (20.014, about
        // 164 m away), so the remaining route starts within 200 m of it.
        LatLng car = new LatLng(10.0, 20.0125);

        Route route = CheckRouteCache.perform(car, null, null, old.destination, GetGoogleRoute.RouteType.ACTIVE_BOOKING).get();

        assertEquals(old.destination, route.overviewRoute.get(route.overviewRoute.size() - 1));
        assertTrue(route.overviewRoute.size() < 11 && route.overviewRoute.size() > 2);
        assertTrue(metres(car, route.overviewRoute.get(0)) <= 200);
        // Only part of the route is left, so less than the cached 600 s remains.
        assertTrue(route.durationInSeconds > 0 && route.durationInSeconds < 600);
        assertEquals(car, route.origin);
    }

    @Test
    public void aCarOffEveryCachedRouteGetsNoneFromTheCache() throws Exception {
        Route old = cached(11.0, 20.0);

        // The car is 0.003 degrees north of the route, about 330 m, so the cache gives nothing.
        assertNull(CheckRouteCache.perform(new LatLng(11.003, 20.0125), null, null, old.destination, GetGoogleRoute.RouteType.ACTIVE_BOOKING).get());
    }
}
