/*
 * Caches recent vehicle marker search results so that a near-identical search can reuse one
 * instead of calling the server again. addToCache first pushes the newest positions and headings
 * into markers already cached for the same vehicles, then stores the new list. perform runs the
 * lookup in the background and posts an instance of this class holding the search inputs and the
 * match, or null. A cached list matches only when its specification, ETA flag and vehicle count
 * are equal and its centre, radius and time fall inside the tolerances below. All access goes
 * through one shared lock.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.VehicleMarker;
import com.ralvirex.premiumapp3.services.data.VehicleMarkerList;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.android.gms.maps.model.LatLng;

import app.core.EventBuses;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import shared.geo.GeoUtils;

/**
 * Check the cache for vehicle marker list results that match the specified search parameters and
 * are within tolerances of executing another search.
 */
public class CheckVehicleMarkersCache extends BaseClass {

    /**
     * Tolerance values when deciding if a vehicle marker search can safely be omitted based on
     * a prior cached search result
     */

    // If either search center is within this many metres of the other, they can be considered similar
    private static final int CENTER_TOLERANCE = 300;
    // If either search radius is within this many metres of the other, they can be considered similar
    private static final int RADIUS_TOLERANCE = 1000;
    // If either search time is within this many milliseconds of the other, they can be considered similar
    private static final long TIME_TOLERANCE = 29000;

    /**
     * Set view over an insertion-ordered LinkedHashMap, capped at the 50 most recently inserted
     * lists.
     */
    private static final Set<VehicleMarkerList> vehiclesCache = Collections.newSetFromMap(new LinkedHashMap<VehicleMarkerList, Boolean>() {
        @Override
        public boolean removeEldestEntry(Map.Entry<VehicleMarkerList, Boolean> eldest) {
            return size() > 50;
        }
    });

    private static final Object lock = new Object();

    /**
     * Updating older lists first means that a cache hit on an older search still shows the latest
     * known vehicle positions.
     */
    public static void addToCache(VehicleMarkerList vehicles) {
        synchronized (lock) {
            for (VehicleMarkerList oldVehicles : vehiclesCache) {
                // Lists with no markers are skipped on either side, so an empty or null new result
                // updates nothing but is still added.
                if (oldVehicles != null && oldVehicles.getVehicleMarkers() != null
                        && vehicles.getVehicleMarkers() != null) {
                    for (VehicleMarker oldVehicle : oldVehicles.getVehicleMarkers()) {
                        for (VehicleMarker newVehicle : vehicles.getVehicleMarkers()) {
                            // Objects.equals treats two null call signs or vendor ids as equal, so
                            // markers with missing identifiers are matched to each other.
                            if (Objects.equals(oldVehicle.getVehicleCallSign(), newVehicle.getVehicleCallSign())
                                    && Objects.equals(oldVehicle.getVehicleVendorId(), newVehicle.getVehicleVendorId())) {
                                oldVehicle.setVehicleLatLng(newVehicle.getVehicleLatLng());
                                oldVehicle.setVehicleHeading(newVehicle.getVehicleHeading());
                            }
                        }
                    }
                }
            }

            // If an equal list is already in the set, add leaves the set unchanged and does not
            // move it to the newest position.
            vehiclesCache.add(vehicles);
        }
    }

    public static AsyncTask<Void, Void, VehicleMarkerList> perform(final LatLng pickupLatLng, final int vehicleSpecification, final boolean includeEta, final int radius, final int numberOfVehicles) {
        return new Tasks.BackgroundTask<VehicleMarkerList>() {
            @Override
            public VehicleMarkerList doInBackground(Void... shouldBeNull) {
                return checkVehicleMarkerListCache(pickupLatLng, vehicleSpecification, includeEta, radius, numberOfVehicles);
            }

            @Override
            public void onPostExecute(VehicleMarkerList vehicleMarkerList) {
                // Posted whether or not a match was found; a null result makes isSuccess false.
                EventBuses.post(new CheckVehicleMarkersCache(pickupLatLng, vehicleSpecification, includeEta, radius, numberOfVehicles, vehicleMarkerList));
            }
        }.execute();
    }

    /**
     * Returns the first cached list, in insertion order, that passes every check. For example, a
     * cached radius of 2000 against a request of 2500 differs by 500, below 1000, and passes,
     * while a list cached 30000 ms ago fails the time check because the limit is strictly below
     * 29000.
     */
    private static VehicleMarkerList checkVehicleMarkerListCache(LatLng pickupLatLng, int vehicleSpecification, boolean includeEta, int radiusMetres, int numberOfVehicles) {

        synchronized (lock) {
            // Read once, so every cached entry is compared against the same instant.
            long callTime = Calendar.getInstance().getTimeInMillis();

            for (VehicleMarkerList cachedVehicleMarkerList : vehiclesCache) {
                if (cachedVehicleMarkerList.getVehicleSpecificationId() == vehicleSpecification
                        && cachedVehicleMarkerList.isIncludeEta() == includeEta
                        && cachedVehicleMarkerList.getNumberOfVehicles() == numberOfVehicles) { // check for matching search params

                    LatLng cachedLatLng = cachedVehicleMarkerList.getLatLng();
                    if (GeoUtils.isWithinDistance(cachedLatLng, pickupLatLng, CENTER_TOLERANCE)
                            && Math.abs(cachedVehicleMarkerList.getRadius() - radiusMetres) < RADIUS_TOLERANCE
                            && Math.abs(cachedVehicleMarkerList.getTime() - callTime) < TIME_TOLERANCE) {
                        return cachedVehicleMarkerList;
                    }
                }
            }
        }

        // Null means no usable cached list, and the caller should search again.
        return null;
    }

    public final LatLng pickupLatLng;
    public final int vehicleSpecification;
    public final boolean includeEta;
    public final int radius;
    public final int numberOfVehicles;
    public final VehicleMarkerList result;

    /**
     * Private, so only perform creates these events.
     */
    private CheckVehicleMarkersCache(LatLng pickupLatLng, int vehicleSpecification, boolean includeEta, int radius, int numberOfVehicles, VehicleMarkerList vehicleMarkerList) {
        this.pickupLatLng = pickupLatLng;
        this.vehicleSpecification = vehicleSpecification;
        this.includeEta = includeEta;
        this.radius = radius;
        this.numberOfVehicles = numberOfVehicles;
        this.result = vehicleMarkerList;
    }

    @Override
    public boolean isSuccess() {
        return result != null;
    }
}
