/*
 * Bundles one vehicle-marker lookup. The request inputs and the fetched marker content are fixed
 * at construction, while the State and a route ETA can be changed afterwards. The getters read
 * through to the wrapped content and return null when that content is null, except that the
 * in-range list comes back empty in the NO_VEHICLES state.
 */
package com.ralvirex.premiumapp3.services.data;

import com.ralvirex.premiumapp3.feeddata.ETADetails;
import com.ralvirex.premiumapp3.feeddata.GetVehicleMarkersResult;
import com.ralvirex.premiumapp3.feeddata.VehicleMarker;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds details of the current vehicle markers, their state and any eta details
 * If 'Ghost' ETA's are used the ETA will be within the markers details
 * If Google Route ETA's are used then the routeEta variable will be populated.
 */
public class VehicleMarkerList {

    public enum State {
        STALE, LOADING, NO_VEHICLES, GHOST_ETA, GOOGLE_ETA
    }

    private final long time;
    private final LatLng latLng;
    private final GetVehicleMarkersResult.VehicleMarkersContent vehicles;
    private final int vehicleSpecificationId;
    private final int numberOfVehicles;
    private final boolean nationalZone;
    private final boolean includeEta;
    private final int radius;

    /**
     * Null until setRouteEta is called; the value is kept raw and scaled only when read.
     */
    private Long routeEta;

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
    }

    /**
     * Apart from routeEta this is the only mutable field, so a holder can move the list between
     * states after creating it.
     */
    private State mState;

    public VehicleMarkerList(long time, LatLng latLng, GetVehicleMarkersResult.VehicleMarkersContent vehicles, int vehicleSpecificationId, int numberOfVehicles,
                             boolean nationalZone, boolean includeEta, int radius, State state) {
        this.time = time;
        this.latLng = latLng;
        this.vehicles = vehicles;
        this.vehicleSpecificationId = vehicleSpecificationId;
        this.numberOfVehicles = numberOfVehicles;
        this.nationalZone = nationalZone;
        this.includeEta = includeEta;
        this.radius = radius;
        this.mState = state;
    }

    public ETADetails getEtaDetails() {
        return vehicles != null ? vehicles.etaDetails : null;
    }

    public List<VehicleMarker> getInRangeVehicleMarkers() {
        // NO_VEHICLES takes precedence over any markers that vehicles may still hold, and each
        // call returns a new empty list.
        if (mState == State.NO_VEHICLES) {
            return new ArrayList<>();
        }
        return vehicles != null ? vehicles.vehicleMarkers : null;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getNumberOfVehicles() {
        return numberOfVehicles;
    }

    public int getRadius() {
        return radius;
    }

    // the stored route ETA is divided by 60 on the way out
    public Long getRouteEta() {
        // Long integer division truncates, so a stored 150 reads as 2 and a stored 59 reads as 0.
        return routeEta != null ? routeEta / 60 : null;
    }

    public void setRouteEta(Long routeEta) {
        this.routeEta = routeEta;
    }

    public long getTime() {
        return time;
    }

    /**
     * Unlike getInRangeVehicleMarkers, this method ignores the state and returns whatever markers
     * the content holds.
     */
    public List<VehicleMarker> getVehicleMarkers() {
        return vehicles != null ? vehicles.vehicleMarkers : null;
    }

    public int getVehicleSpecificationId() {
        return vehicleSpecificationId;
    }

    public boolean isIncludeEta() {
        return includeEta;
    }

    public boolean isNationalZone() {
        return nationalZone;
    }
}
