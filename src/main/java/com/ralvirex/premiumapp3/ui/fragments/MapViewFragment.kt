/*
 * Shows a Google map whose camera, markers and route line follow a booking-flow state that arrives
 * through EventBus subscriber methods. Incoming events set fields such as state, currentCentre,
 * the visible bounds and the padding, and most then call updateMapState. updateMapState chooses
 * which marker sets show, switches the location layer, and moves or animates the camera to the
 * stored bounds or centre. The camera listener callbacks work the other way: they record the
 * settled centre and zoom, pass the zoom to both marker trackers and, in CONFIRMED_JOURNEY,
 * project booking points to screen coordinates. The map exists only after onMapReady, so the event
 * handlers check mapController for null before using it.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.ObjectAnimator
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.core.MarkerGroup
import app.core.MarkerManager
import app.model.CancelSignal
import app.model.ClearTaxiLocationEvent
import app.model.IntBounds
import app.model.LocationFix
import app.model.LocationFlag
import app.model.LocationHolder
import app.model.MapBounds
import app.model.MapBoundsUpdate
import app.model.MapLoadedEvent
import app.model.MapPoints
import app.model.MapStateHolder
import app.model.ModuleSelection
import app.model.RouteLatLngs
import app.model.SaveSignal
import app.model.TaxiSelection
import app.model.ThreeFlags
import app.model.VehicleMarkerHolder
import app.ui.screens.LocationMapFragment
import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.premiumapp3.utils.isNull
import com.ralvirex.premiumapp3.utils.isNullOrZero
import com.ralvirex.premiumapp3.utils.isWithinMetres
import com.ralvirex.premiumapp3.utils.toLocation
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import org.greenrobot.eventbus.Subscribe

/**
 * The fragment acts as its own map-ready callback and camera listener; onMapReady registers it for
 * the three camera events.
 */
class MapViewFragment : LocationMapFragment(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener,
    GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * The flow step that onCameraMoveStarted, onLocationChanged, updateVisibleBounds and
     * updateMapState switch on; only handleMapConfig changes it, and it starts at
     * CURRENT_LOCATION.
     */
    enum class STATE {
        CURRENT_LOCATION,
        SET_ADDRESS,
        CONFIRMED_JOURNEY,
        SET_JOURNEY,
        TRACK_BOOKING
    }

    /**
     * When false, the next camera update in updateMapState jumps with moveCamera instead of
     * animating, and that jump sets it back to true; onLocationChanged overwrites it with the
     * incoming isEnabled flag.
     */
    private var hasFittedCamera = false
    /**
     * Set whenever a camera move starts in SET_ADDRESS; the next onCameraIdle builds a
     * LocationFlag from the settled centre and clears it.
     */
    private var pendingPickupCentre = false

    /**
     * Centre and zoom that updateMapState uses when no visible bounds are stored; refreshed on
     * camera idle and on incoming locations.
     */
    private var currentCentre: LatLng? = null
    private var currentZoom = 0f
    /**
     * Corners and padding to fit the camera to; when both corners are non-null they take
     * precedence over currentCentre. They are only set in CONFIRMED_JOURNEY or TRACK_BOOKING and
     * are cleared by onLocationChanged.
     */
    private var visibleSouthWest: LatLng? = null
    private var visibleNorthEast: LatLng? = null
    private var visiblePadding: Int = 0
    /**
     * Kept so onMapReady can apply padding that arrived before the map did.
     */
    private var mapPadding: IntBounds? = null

    private var rootView: View? = null
    /**
     * The drawn line is kept so it can be removed, and its options are kept so onMapReady can
     * redraw a route that arrived before the map.
     */
    private var routePolyline: Polyline? = null
    private var routeOptions: PolylineOptions? = null
    /**
     * The running alpha fade, cancelled before any new show or hide.
     */
    private var fadeAnimator: ObjectAnimator? = null

    /**
     * vehicleTracker holds the nearby vehicle markers; taxiTracker holds the booked taxi marker
     * and the four tracking markers.
     */
    private val vehicleTracker = MarkerManager()
    private val taxiTracker = MarkerGroup()

    private var state = STATE.CURRENT_LOCATION

    // Reacts to the camera starting to move, with extra handling when the user drags the map
    override fun onCameraMoveStarted(reason: Int) {
        // Each state reacts to a user drag (REASON_GESTURE) differently; SET_ADDRESS also reacts
        // to programmatic moves.
        when (state) {
            STATE.CURRENT_LOCATION -> {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    AddressController.onMapDragged(true)
                    // Clearing isFirstFix stops onNewLocation and the fallback in updateMapState
                    // from re-centring on GPS fixes after the user has dragged.
                    LocationController.isFirstFix = false
                    MapPoints(true)
                }
            }

            // Any move start in SET_ADDRESS, gesture or not, marks the centre as pending, so the
            // next idle always reports where the camera settled.
            STATE.SET_ADDRESS -> {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    pendingPickupCentre = true
                    AddressController.onMapDragged(false)
                    LocationController.isFirstFix = false
                    MapPoints(true)
                } else {
                    pendingPickupCentre = true
                    MapPoints(false)
                }
            }

            STATE.CONFIRMED_JOURNEY -> {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    MapPoints(true)
                }
            }

            STATE.TRACK_BOOKING -> {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    LocationController.isTrackingEnabled = false
                    MapPoints(true)
                }
            }

            // Camera moves are ignored while the journey is being set.
            STATE.SET_JOURNEY -> {
            }
        }
    }

    @Subscribe
    fun handleChangeShownCarTypeMainMapResponse(@Suppress("UNUSED_PARAMETER") result: CancelSignal) {
        // Vehicle markers are only cleared once the map exists.
        if (mapController != null) {
            vehicleTracker.clear()
        }
    }

    @Subscribe
    fun handleClearTaxiLocation(@Suppress("UNUSED_PARAMETER") ignored: ClearTaxiLocationEvent) {
        taxiTracker.removeAll()
    }

    @Subscribe
    fun handleGetScreenPosition(@Suppress("UNUSED_PARAMETER") event: SaveSignal?) {
        sendScreenPositions()
    }

    @Subscribe
    fun handleGetVehicleMarkersResponse(getVehicleMarkersResponse: VehicleMarkerHolder) {
        // Each in-range vehicle becomes a MarkerKey of position, heading, call sign and vendor id,
        // and the whole list goes to vehicleTracker together with the map, which may still be
        // null.
        val newMarkers = getVehicleMarkersResponse.vehicleMarkers.getInRangeVehicleMarkers()
            .map {
                MarkerManager.MarkerKey(
                    it.vehicleLatLng,
                    it.vehicleHeading,
                    it.vehicleCallSign,
                    it.vehicleVendorId
                )
            }
        vehicleTracker.setMarkers(newMarkers, mapController)
    }

    @Subscribe
    fun handleMapConfig(mapConfig: MapStateHolder) {
        // Every state change re-applies marker visibility, the location layer and the camera.
        state = mapConfig.state
        updateMapState()
    }

    @Subscribe
    fun handleMapPaddingUpdate(padding: IntBounds) {
        // An identical padding is ignored, so repeated events don't re-move the camera; while
        // mapPadding is null, the first event always applies.
        if (mapPadding?.matches(padding) == true) return
        mapPadding = padding
        applyMapPadding()
        updateMapState()
    }

    @Subscribe
    fun handlePermissionActionRequest(@Suppress("UNUSED_PARAMETER") message: ModuleSelection) {
        updateMapState()
    }

    @Subscribe
    fun handleRoute(showRoute: RouteLatLngs) {
        // The old line is removed first, so at most one route is drawn.
        routePolyline?.remove()
        routePolyline = null

        if (showRoute.points != null) {
            routeOptions = PolylineOptions()
                .addAll(showRoute.points)
                .startCap(RoundCap())
                .endCap(RoundCap())
                .geodesic(true)
                .jointType(JointType.ROUND)
                .color(ContextCompat.getColor(requireContext(), R.color.pickup_colour))
                .width(Utility.dpToPx(3).toFloat())
            // If the map is not ready, routePolyline stays null and onMapReady later draws the
            // line from routeOptions.
            routePolyline = mapController?.addPolyline(routeOptions!!)
        } else {
            // Clearing the options stops onMapReady from redrawing a route that has been removed.
            routeOptions = null
        }
    }

    @Subscribe
    fun handleShowMap(event_show_map: ThreeFlags) {
        // Nothing happens before onCreateView has set rootView.
        rootView?.let { view ->
            fadeAnimator?.cancel()
            fadeAnimator = null

            // first chooses shown (alpha 1) or hidden (alpha 0), and second chooses animated or
            // instant. A fade-in waits 350 ms and then takes 350 ms, finishing 700 ms after the
            // event; a fade-out starts at once and ends after 350 ms.
            if (event_show_map.second) {
                fadeAnimator = ObjectAnimator.ofFloat(
                    view, View.ALPHA,
                    if (event_show_map.first) 1f else 0f
                ).apply {
                    duration = 350
                    startDelay = if (event_show_map.first) 350 else 0
                    start()
                }
            } else {
                view.alpha = if (event_show_map.first) 1f else 0f
            }
        }
    }

    @Subscribe
    fun handleTaxiLocation(taxiLocation: TaxiSelection) {
        val taxiDetails = taxiLocation.taxi
        val currentMarkerLatLng = taxiTracker.overlay?.position

        // Checks run in order: a null or zero position is dropped, then a position within 25
        // metres of the current marker, then any update outside TRACK_BOOKING.
        if (taxiDetails?.position.isNullOrZero()) {
            return
        }

        if (currentMarkerLatLng.isWithinMetres(taxiDetails!!.position, 25)) {
            return
        }

        if (state != STATE.TRACK_BOOKING) {
            return
        }

        val newPosition = taxiDetails.position!!
        val bearing: Float =
            when {
                // A scale of -1 means no heading was supplied, so the bearing is computed from the
                // old marker to the new position with Location.bearingTo, in degrees east of true
                // north. With no marker yet, -1 itself is passed on.
                taxiDetails.scale == -1f -> {
                    if (currentMarkerLatLng != null) {
                        currentMarkerLatLng.toLocation().bearingTo(newPosition.toLocation())
                    } else {
                        taxiDetails.scale
                    }
                }

                else -> {
                    taxiDetails.scale
                }
            }

        // The old position travels with the new one, together with the bearing and title.
        val markerDetails = MarkerGroup.MarkerDetails(
            newPosition,
            currentMarkerLatLng,
            bearing,
            taxiDetails.title,
        )

        taxiTracker.setCar(
            markerDetails,
            taxiDetails.createdAt,
            mapController
        )
    }

    @Subscribe
    fun handleTrackingMarkers(trackingMarkers: MapBounds) {
        val northEastLatLng = trackingMarkers.northEast
        val southWestLatLng = trackingMarkers.southWest
        val northWestLatLng = trackingMarkers.northWest
        val southEastLatLng = trackingMarkers.southEast
        // The zoom field is used as the animation duration and padding as the index of the one
        // marker that animates.
        val durationSeconds = trackingMarkers.zoom
        val punterDrawnPosition = trackingMarkers.padding

        val map = mapController
        val primary = SettingsController.primaryColour()
        val secondary: Int = SettingsController.secondaryColour()
        // Marker colours run from primary to secondary. With three points (northWest null) marker
        // two is the 0.5 blend; with four points markers two and three get 0.33 and 0.33 + 0.67 ×
        // 0.33 ≈ 0.55 of the way to secondary.
        val terniaryPrimary = ColorUtils.blendARGB(primary, secondary, 0.5f)
        val quadPrimary = ColorUtils.blendARGB(primary, secondary, 0.33f)
        val quadPrimary2 = ColorUtils.blendARGB(quadPrimary, secondary, 0.33f)

        // For each marker, we supply its position, its colour, and an animation duration (null means no animation)

        val markerOneDuration =
            if (punterDrawnPosition == 0)
                // Only the marker whose index equals padding gets the duration; the others get
                // null and are updated without animation.
                durationSeconds
            else
                null
        taxiTracker.markerOne = taxiTracker.updateMarker(
            taxiTracker.markerOne,
            northEastLatLng,
            primary,
            markerOneDuration,
            map
        )

        val markerTwoDuration =
            if (punterDrawnPosition == 1)
                durationSeconds
            else
                null
        taxiTracker.markerTwo = taxiTracker.updateMarker(
            taxiTracker.markerTwo,
            southWestLatLng,
            if (northWestLatLng != null) quadPrimary else terniaryPrimary,
            markerTwoDuration,
            map
        )

        val markerThreeDuration =
            if (punterDrawnPosition == 2)
                durationSeconds
            else
                null
        taxiTracker.markerThree = taxiTracker.updateMarker(
            taxiTracker.markerThree,
            northWestLatLng,
            quadPrimary2,
            markerThreeDuration,
            map
        )

        val markerFourDuration =
            when {
                // Marker four takes the index after the last present point. With southWest null it
                // is index 1; with northWest null (three points) padding 2 animates it; with all
                // four points it is index 3.
                southWestLatLng == null -> {
                    if (punterDrawnPosition == 1) durationSeconds else null
                }

                northWestLatLng == null -> {
                    if (punterDrawnPosition == 2) durationSeconds else null
                }

                else -> {
                    if (punterDrawnPosition == 3) durationSeconds else null
                }
            }
        taxiTracker.markerFour = taxiTracker.updateMarker(
            taxiTracker.markerFour,
            southEastLatLng,
            secondary,
            markerFourDuration,
            map
        )
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mapController = googleMap
        googleMap.setOnCameraIdleListener(this)
        googleMap.setOnCameraMoveStartedListener(this)
        googleMap.setOnCameraMoveListener(this)
        // The map style JSON comes from settings; compass, toolbar, rotate and tilt are all turned
        // off.
        googleMap.setMapStyle(MapStyleOptions(SettingsController.mapStyleJson()))
        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isRotateGesturesEnabled = false
        googleMap.uiSettings.isTiltGesturesEnabled = false

        // Seeds the centre from the map's own camera target when none is stored, falling back to
        // LocationController.currentLatLng() when that target is zero.
        if (currentCentre.isNullOrZero()) {
            val googleCentre = googleMap.cameraPosition.target
            currentCentre = if (googleCentre.isNullOrZero()) {
                LocationController.currentLatLng()
            } else {
                googleCentre
            }
        }
        // Redraws a route that arrived before the map existed.
        routeOptions?.let { routePolyline = googleMap.addPolyline(it) }

        // Zoom is clamped to 6–18, and both trackers start at zoom 14.
        googleMap.setMaxZoomPreference(18f)
        googleMap.setMinZoomPreference(6f)
        currentZoom = 14f
        vehicleTracker.setZoom(currentZoom)
        taxiTracker.setZoom(currentZoom)

        // Applies padding that may have arrived before the map.
        applyMapPadding()

        // The first updateMapState waits for tiles to load, and a MapLoadedEvent is built at the
        // same moment.
        googleMap.setOnMapLoadedCallback {
            updateMapState()
            MapLoadedEvent()
        }
    }

    /**
     * Runs on every frame of camera movement. The !! relies on this listener being registered only
     * in onMapReady, right after mapController is set.
     */
    override fun onCameraMove() {
        val googleMap = mapController!!
        vehicleTracker.setZoom(googleMap.cameraPosition.zoom)
        taxiTracker.setZoom(googleMap.cameraPosition.zoom)
        LocationController.lastLatLng = googleMap.cameraPosition.target
        // Returns at once outside CONFIRMED_JOURNEY.
        sendScreenPositions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so it is already true while the base onCreate runs.
        registerOnCreate = true
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The map view starts invisible until handleShowMap reveals it; getMapAsync leads to
        // onMapReady.
        rootView?.alpha = 0f
        getMapAsync(this)
        return rootView
    }

    override fun onDestroyView() {
        // Markers and map objects are cleared before the base class tears down the view.
        vehicleTracker.clear()
        taxiTracker.removeAll()
        mapController?.clear()
        super.onDestroyView()
    }

    @Subscribe
    fun onLocationChanged(incomingLocation: LocationHolder) {
        // Zero or missing locations are ignored.
        if (incomingLocation.location.isNullOrZero())
            return

        when (state) {
            // These states drop any stored bounds, so updateMapState centres on the new location
            // at zoom 14; a false isEnabled forces the next update to jump rather than animate.
            STATE.CURRENT_LOCATION, STATE.SET_ADDRESS, STATE.TRACK_BOOKING -> {
                visibleSouthWest = null
                visibleNorthEast = null
                visiblePadding = 0
                currentCentre = incomingLocation.location
                hasFittedCamera = incomingLocation.isEnabled
                currentZoom = 14f

                if (mapController != null) {
                    val googleMap = mapController!!
                    val visibleRegion = googleMap.projection.visibleRegion
                    // MapPoints is built from the visible region's far-left and near-right corners
                    // as they are before the camera moves.
                    MapPoints(visibleRegion.farLeft, visibleRegion.nearRight, currentCentre)
                    updateMapState()
                }
            }

            else -> {
            }
        }
    }

    @Subscribe
    fun onNewLocation(newLocation: LocationFix) {
        val firstFix = LocationController.isFirstFix

        // A GPS fix is turned into a LocationHolder only until the first user drag clears
        // isFirstFix, and never while tracking a booking.
        if (firstFix && state != STATE.TRACK_BOOKING)
            LocationHolder(newLocation.latLng)
    }

    override fun onCameraIdle() {
        val googleMap = mapController!!

        // Records where the camera settled, so later updateMapState calls start from the user's
        // position rather than an older one.
        currentCentre = googleMap.cameraPosition.target
        currentZoom = googleMap.cameraPosition.zoom
        val visibleRegion = googleMap.projection.visibleRegion
        MapPoints(visibleRegion.farLeft, visibleRegion.nearRight, currentCentre)
        if (pendingPickupCentre) {
            LocationFlag(currentCentre, false)
            pendingPickupCentre = false
        }
    }

    @Subscribe
    fun updateVisibleBounds(map_bounds_updated: MapBoundsUpdate) {
        when (state) {
            // Bounds are only taken in the journey and tracking states. sendScreenPositions then
            // runs, but it only emits in CONFIRMED_JOURNEY.
            STATE.CONFIRMED_JOURNEY, STATE.TRACK_BOOKING -> {
                visibleNorthEast = map_bounds_updated.northEast
                visibleSouthWest = map_bounds_updated.southWest
                visiblePadding = map_bounds_updated.padding
                updateMapState()
                handleGetScreenPosition(null)
            }

            else -> {
            }
        }
    }

    fun updateMapState() {
        if (mapController != null) {
            val googleMap = mapController!!

            // Vehicles show in CURRENT_LOCATION and CONFIRMED_JOURNEY, the taxi only in
            // TRACK_BOOKING, and the location layer is on in CURRENT_LOCATION, SET_ADDRESS and
            // TRACK_BOOKING.
            when (state) {
                STATE.CURRENT_LOCATION -> {
                    vehicleTracker.setVisible(true, googleMap)
                    taxiTracker.setVisible(false, googleMap)
                    setLocationEnabled(true)
                }

                STATE.SET_ADDRESS -> {
                    vehicleTracker.setVisible(false, googleMap)
                    taxiTracker.setVisible(false, googleMap)
                    setLocationEnabled(true)
                }

                STATE.CONFIRMED_JOURNEY -> {
                    vehicleTracker.setVisible(true, googleMap)
                    taxiTracker.setVisible(false, googleMap)
                    setLocationEnabled(false)
                }

                STATE.SET_JOURNEY -> {
                    vehicleTracker.setVisible(false, googleMap)
                    taxiTracker.setVisible(false, googleMap)
                    setLocationEnabled(false)
                }

                STATE.TRACK_BOOKING -> {
                    vehicleTracker.setVisible(false, googleMap)
                    taxiTracker.setVisible(true, googleMap)
                    setLocationEnabled(true)
                }
            }
            // Disables every gesture first and then re-enables scrolling, leaving panning plus the
            // zoom buttons; reversing the order would switch scrolling off again.
            googleMap.uiSettings.setAllGesturesEnabled(false)
            googleMap.uiSettings.setZoomControlsEnabled(true)
            googleMap.uiSettings.setScrollGesturesEnabled(true)
        }

        if (mapController != null) {
            val googleMap = mapController!!
            // The centre falls back to the current location only before the first drag and outside
            // tracking.
            if (currentCentre.isNullOrZero()) {
                if (LocationController.isFirstFix) {
                    if (state != STATE.TRACK_BOOKING) {
                        currentCentre = LocationController.currentLatLng()
                        currentZoom = 14f
                    }
                }
            }

            val south = visibleSouthWest
            val north = visibleNorthEast
            val centre = currentCentre
            // Stored bounds win over the centre; with neither, the camera is left where it is.
            when {
                south != null && north != null -> {
                    val target: LatLng? = googleMap.cameraPosition.target
                    // Animate once the camera has been positioned before, otherwise jump straight there
                    if (hasFittedCamera && googleMap.cameraPosition.zoom != googleMap.maxZoomLevel && !target.isNullOrZero()) {
                        googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                LatLngBounds.builder().include(south).include(north).build(),
                                visiblePadding
                            )
                        )
                    } else {
                        // A jump is also used when the camera sits at maximum zoom or has a zero
                        // target. For example, after onLocationChanged with isEnabled false the
                        // first fit jumps and sets hasFittedCamera, so the next fit animates.
                        hasFittedCamera = true
                        googleMap.moveCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                LatLngBounds.builder().include(south).include(north).build(),
                                visiblePadding
                            )
                        )

                    }
                }

                !centre.isNullOrZero() -> {
                    val target: LatLng? = googleMap.cameraPosition.target
                    // Animate once the camera has been positioned before, otherwise jump straight there
                    if (hasFittedCamera && googleMap.cameraPosition.zoom != googleMap.maxZoomLevel && !target.isNullOrZero())
                        // A centre change animates over 300 ms, while the bounds fit above uses
                        // the map's default duration.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centre, currentZoom), 300, null)
                    else {
                        hasFittedCamera = true
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, currentZoom))
                    }
                }
            }
        }
    }

    /**
     * Projects pickup, both vias and destination to screen pixels, leaving null for any point that
     * is not set. It needs the map and the CONFIRMED_JOURNEY state.
     */
    fun sendScreenPositions() {
        val googleMap = mapController ?: return
        if (state != STATE.CONFIRMED_JOURNEY)
            return

        var point1: Point? = null
        var point2: Point? = null
        var point3: Point? = null
        var point4: Point? = null

        if (!bookingController.pickupLatLng.isNull()) {
            point1 = googleMap.projection.toScreenLocation(bookingController.pickupLatLng)
        }

        if (!bookingController.viaLatLng1.isNull()) {
            point2 = googleMap.projection.toScreenLocation(bookingController.viaLatLng1)
        }

        if (!bookingController.viaLatLng2.isNull()) {
            point3 = googleMap.projection.toScreenLocation(bookingController.viaLatLng2)
        }

        if (!bookingController.destinationLatLng.isNull()) {
            point4 = googleMap.projection.toScreenLocation(bookingController.destinationLatLng)
        }
        EVENT_SCREEN_POSITION(point1, point2, point3, point4)
    }

    fun applyMapPadding() {
        // Padding needs both the map and a stored padding, so whichever of onMapReady and
        // handleMapPaddingUpdate runs second applies it; any exception leaves the previous padding
        // in place.
        try {
            val googleMap = mapController
            val padding = mapPadding
            if (googleMap != null && padding != null) {
                googleMap.setPadding(
                    padding.left,
                    padding.top,
                    padding.right,
                    padding.bottom
                )
            }
        } catch (_: Exception) {
        }
    }
}
