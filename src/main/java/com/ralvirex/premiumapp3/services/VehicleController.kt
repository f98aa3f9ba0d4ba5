/*
 * Keeps the vehicle markers on the map and the ETA to the nearest vehicle in step with map
 * movement, the selected vehicle specification and the pickup. Map moves and flag events feed
 * requestMarkersIfNeeded, which throttles plain marker fetches. Once a route is complete,
 * refreshPickupMarkers fetches an ETA-bearing list at the pickup. Each fetch tries
 * CheckVehicleMarkersCache first and falls back to GetVehicleMarkers, with results arriving as
 * EventBus events; ETA lists are merged per specification, then the nearest vehicle's drive time
 * is looked up through CheckRouteCache and, on a miss, GetGoogleRoute, and the resulting state
 * goes to BookingController. A main-looper handler re-runs both refresh paths after timed delays,
 * and all shared state lives in this singleton's fields.
 */
package com.ralvirex.premiumapp3.services

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import app.background.CoverageCache
import app.core.EventBuses
import app.model.MapPoints
import app.model.ThreeFlags
import app.model.VehicleMarkerHolder
import com.ralvirex.premiumapp3.feed.CheckRouteCache
import com.ralvirex.premiumapp3.feed.CheckVehicleMarkersCache
import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.feed.GetVehicleMarkers
import com.ralvirex.premiumapp3.services.data.Route
import com.ralvirex.premiumapp3.services.data.TranslatedSettings
import com.ralvirex.premiumapp3.services.data.VehicleMarkerList
import com.ralvirex.premiumapp3.services.data.VehicleSpecificationList
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.android.gms.maps.model.LatLng
import shared.geo.GeoUtils
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import kotlin.math.abs

object VehicleController {
    /**
     * Lazily resolved, so the controllers' getInstance calls happen on first use rather than when
     * this object initialises.
     */
    private val bookingControllerLazy = lazy { BookingController.getInstance() }
    private val placeBookingControllerLazy = lazy { PlaceBookingController.getInstance() }
    /**
     * ETA-bearing marker lists keyed by vehicle specification id; entries are stored or merged by
     * mergeVehicleMarkerList and read through getCurrentMarkerList.
     */
    private val vehicleSpecificationLists = VehicleSpecificationList()
    /**
     * When and where refreshPickupMarkers last started an ETA request for each specification id;
     * together they decide whether the stored list is still fresh.
     */
    private val specificationTimes = SparseArray<Calendar>()
    private val specificationLatLngs = SparseArray<LatLng>()
    /**
     * Bound to the main looper, so the delayed refresh messages call back on the main thread.
     */
    val handler = VehicleHandler(Looper.getMainLooper())

    @JvmField
    var currentSpecificationId: Int = 0
    /**
     * The value of hasPickupLocation() at the last ETA request; a change forces a new request.
     */
    var lastHasPickup = false
    var pickupLatLng: LatLng? = null
    /**
     * Centre of the last plain marker request; with lastRequestTime, lastRequestSpecification and
     * lastRequestRadius it is compared against new positions to skip near-duplicate fetches.
     */
    var lastRequestLatLng: LatLng? = null
    var mapCenterLatLng: LatLng? = null
    var lastRequestTime: Long = 0
    var lastRequestSpecification: Int = 0
    var lastRequestRadius: Int = 0
    /**
     * Distance between the visible map's start and end points, used as the request radius.
     */
    var lastMapDistance: Int = 0
    var showMapMarkers = false
    /**
     * Handles for in-flight work, kept so that a newer request can cancel the older one of the
     * same kind.
     */
    var routeTask: AsyncTask<Void, Void, Route>? = null
    var googleRouteTask: AsyncTask<Void, Void, Tasks.Result<GetGoogleRoute?>?>? = null
    var etaMarkersTask: AsyncTask<Void, Void, Tasks.Result<GetVehicleMarkers>>? = null
    var markersTask: AsyncTask<Void, Void, Tasks.Result<GetVehicleMarkers>>? = null
    var etaMarkerListTask: AsyncTask<Void, Void, VehicleMarkerList>? = null
    var markerListTask: AsyncTask<Void, Void, VehicleMarkerList>? = null

    init {
        // Runs on first access of the object, so the @Subscribe handlers receive nothing until
        // something touches VehicleController.
        EventBuses.register(this)
    }

    fun getBookingController(): BookingController = bookingControllerLazy.value

    /**
     * Returns true when CoverageCache does not report pickupLatLng as inside coverage; callers use
     * it to pick thresholds and fallback states.
     */
    fun hasPickupLocation(): Boolean {
        return !CoverageCache.isInsideCoverage(pickupLatLng)
    }

    /**
     * Keeps the stored list object, so its state and other fields survive and only its markers
     * change; vehicles match on call sign plus vendor id. If either side has no marker list, the
     * new list replaces the entry outright. For example, stored [A, B] and new [B', C] become [B
     * with the position and heading of B', C].
     */
    fun mergeVehicleMarkerList(newList: VehicleMarkerList) {
        val existing = vehicleSpecificationLists[newList.vehicleSpecificationId]
        val existingMarkers = existing?.vehicleMarkers
        val newMarkers = newList.vehicleMarkers

        if (existingMarkers == null || newMarkers == null) {
            vehicleSpecificationLists.put(newList.vehicleSpecificationId, newList)
        } else {
            // Drop vehicles that are no longer reported
            existingMarkers.retainAll { old ->
                newMarkers.any { it.vehicleCallSign == old.vehicleCallSign && it.vehicleVendorId == old.vehicleVendorId }
            }

            // Update known vehicles in place, append new ones
            newMarkers.forEach { vm ->
                existingMarkers.firstOrNull { it.vehicleCallSign == vm.vehicleCallSign && it.vehicleVendorId == vm.vehicleVendorId }
                    ?.apply {
                        vehicleLatLng = vm.vehicleLatLng
                        vehicleHeading = vm.vehicleHeading
                    } ?: existingMarkers.add(vm)
            }
        }
    }

    /**
     * A changed id no longer equals lastRequestSpecification, so both refresh paths issue fresh
     * requests.
     */
    fun setCurrentVehicleSpecificationId(vehicleSpecificationId: Int) {
        currentSpecificationId = vehicleSpecificationId
        requestMarkersIfNeeded()
        refreshPickupMarkers()
    }

    /**
     * Clears the per-specification lists, times and positions and drops a pending pickup refresh.
     */
    fun reset() {
        currentSpecificationId = 0
        lastHasPickup = false
        pickupLatLng = null
        vehicleSpecificationLists.clear()
        specificationTimes.clear()
        specificationLatLngs.clear()
        handler.removeMessages(MSG_REFRESH_MARKERS)
    }

    /**
     * Plain request, without ETA, at the last recorded centre and radius; does nothing before any
     * centre has been recorded.
     */
    fun refreshVehicleMarkers() {
        val latLng = lastRequestLatLng ?: return
        requestVehicleMarkers(
            latLng,
            currentSpecificationId,
            false,
            lastRequestRadius,
            SettingsController.settings.translatedSettings.numberOfVehiclesOnMap
        )
    }

    /**
     * The threshold comes from the igo setting when hasPickupLocation() is true. With a threshold
     * of 900, a routeEta of 600 gives GOOGLE_ETA, and a routeEta of 1200 gives GHOST_ETA, or
     * NO_VEHICLES in a national zone. The list is then pushed to BookingController.
     */
    fun applyRouteEta(routeEta: Long) {
        val state: VehicleMarkerList.State
        val current = getCurrentMarkerList() ?: return
        val maxDirectETABeforeAverage = if (hasPickupLocation()) {
            SettingsController.settings.translatedSettings.igoMaxDirectETABeforeAverage
        } else {
            SettingsController.settings.translatedSettings.maxDirectETABeforeAverage
        }

        state = if (maxDirectETABeforeAverage >= routeEta) {
            VehicleMarkerList.State.GOOGLE_ETA
        } else {
            if (current.isNationalZone) {
                VehicleMarkerList.State.NO_VEHICLES
            } else {
                VehicleMarkerList.State.GHOST_ETA
            }
        }

        current.state = state
        current.routeEta = routeEta
        getBookingController().updateVehicleMarkers(current)
    }

    /**
     * Decides the ETA state of the current list after markers arrive; the !! throws if no list is
     * stored for currentSpecificationId. When a nearest vehicle exists and the list is still STALE
     * or LOADING, it starts a route lookup and returns without notifying BookingController, which
     * applyRouteEta does once the route result comes back. A list already in another state is
     * pushed unchanged.
     */
    fun applyEtaSource() {
        val state: VehicleMarkerList.State
        val current = getCurrentMarkerList()!!
        val settings = SettingsController.settings
        // A setting of 0 selects GOOGLE; any other value selects GHOST.
        var etaSource = if (settings.translatedSettings.androidEtaSource == 0) {
            TranslatedSettings.EtaSource.GOOGLE
        } else {
            TranslatedSettings.EtaSource.GHOST
        }

        if (etaSource == TranslatedSettings.EtaSource.GOOGLE || hasPickupLocation()) {
            // Find the vehicle closest to the pickup
            var nearest: LatLng? = null
            // -1 marks that no distance has been seen yet, so the first marker always becomes the
            // nearest; a null distance counts as 0.
            var nearestDistance = -1f
            current.vehicleMarkers?.let {
                if (!GeoUtils.isEmptyLocation(pickupLatLng)) {
                    for (marker in it) {
                        val distance = GeoUtils.distanceBetween(pickupLatLng, marker.vehicleLatLng) ?: 0f
                        if (nearestDistance < 0 || distance < nearestDistance) {
                            nearest = marker.vehicleLatLng
                            nearestDistance = distance
                        }
                    }
                }
            }

            // No vehicle or no pickup: outside coverage the state is NO_VEHICLES, otherwise it
            // falls back to GHOST_ETA.
            if (nearest == null || GeoUtils.isEmptyLocation(pickupLatLng)) {
                state = if (hasPickupLocation()) {
                    VehicleMarkerList.State.NO_VEHICLES
                } else {
                    VehicleMarkerList.State.GHOST_ETA
                }

                current.state = state
            } else if (current.state == VehicleMarkerList.State.STALE || current.state == VehicleMarkerList.State.LOADING) {
                val currentPickupLatLng = pickupLatLng
                // Cleared so the booking side holds no old ETA while the new route is fetched;
                // earlier route tasks are cancelled so only the newest lookup runs.
                getBookingController().routeEta = null
                currentPickupLatLng?.let {
                    googleRouteTask?.cancel(true)
                    routeTask?.cancel(true)
                    routeTask = CheckRouteCache.perform(
                        nearest,
                        null,
                        null,
                        currentPickupLatLng,
                        GetGoogleRoute.RouteType.ETA
                    )
                }
                return
            }
        } else if (etaSource == TranslatedSettings.EtaSource.GHOST) {
            current.state = VehicleMarkerList.State.GHOST_ETA
        }
        getBookingController().updateVehicleMarkers(current)
    }

    /**
     * Throttles plain marker fetches for the visible map. A previous request is reused while the
     * centre is within 100 of it, the radius differs by at most 1000, the same specification is
     * selected and less than MAX_LATLNG_RESULTS_AGE has passed; a re-check is then scheduled for
     * when it expires. Otherwise a new request is made and a re-check is scheduled after the full
     * age, which keeps markers polling while shown.
     */
    fun requestMarkersIfNeeded() {
        if (showMapMarkers && !getBookingController().isRouteComplete) {
            val currentTime = System.currentTimeMillis()
            val waitTime =
                MAX_LATLNG_RESULTS_AGE - (currentTime - lastRequestTime)

            if (lastRequestLatLng != null && GeoUtils.isWithin(
                    mapCenterLatLng,
                    lastRequestLatLng,
                    100
                ) && abs(lastMapDistance - lastRequestRadius) <= 1000 && waitTime >= 0 && lastRequestSpecification == currentSpecificationId
            ) {
                if (waitTime > 0) {
                    handler.removeMessages(MSG_REQUEST_MARKERS)
                    // One second of slack makes the re-check land after expiry: a request made
                    // 10000 ms ago gives a waitTime of 20000 and a re-check in 21000 ms, by which
                    // time waitTime is -1000 and a new request is made.
                    handler.sendEmptyMessageDelayed(MSG_REQUEST_MARKERS, waitTime + 1000)
                }
            } else {
                lastRequestRadius = lastMapDistance
                lastRequestLatLng = mapCenterLatLng
                lastRequestTime = currentTime
                lastRequestSpecification = currentSpecificationId
                refreshVehicleMarkers()
                handler.removeMessages(MSG_REQUEST_MARKERS)
                handler.sendEmptyMessageDelayed(
                    MSG_REQUEST_MARKERS,
                    MAX_LATLNG_RESULTS_AGE
                )
            }
        }
    }

    /**
     * A null latLng is ignored. ETA and plain requests use separate task slots, so a new request
     * cancels only earlier work of its own kind; an ETA request also cancels route tasks, whose
     * results belong to the older vehicle set.
     */
    fun requestVehicleMarkers(
        latLng: LatLng?,
        vehicleSpecification: Int,
        includeEta: Boolean,
        radius: Int,
        numberOfVehicles: Int
    ) {
        if (latLng != null) {
            if (includeEta) {
                etaMarkersTask?.cancel(true)
                googleRouteTask?.cancel(true)
                routeTask?.cancel(true)
                etaMarkerListTask?.cancel(true)
                etaMarkerListTask = CheckVehicleMarkersCache.perform(
                    latLng,
                    vehicleSpecification,
                    true,
                    radius,
                    numberOfVehicles
                )
            } else {
                markersTask?.cancel(true)
                markerListTask?.cancel(true)
                markerListTask = CheckVehicleMarkersCache.perform(
                    latLng,
                    vehicleSpecification,
                    false,
                    radius,
                    numberOfVehicles
                )
            }
        }
    }

    /**
     * Keeps the ETA list at the pickup fresh once a route is complete and no journey or booking
     * exists. It first makes sure a plain 10000-radius request near the pickup has been made. It
     * then either reuses the stored list or marks it LOADING and asks for an ETA list, and finally
     * schedules itself again.
     */
    fun refreshPickupMarkers() {
        val currentVehicleMarkerList: VehicleMarkerList?
        if (ServiceController.isInitialised && ProfileController.isSignedIn && currentSpecificationId > 0 && getBookingController().isRouteComplete) {
            val placeBookingController = placeBookingControllerLazy.value
            if (placeBookingController.journeyDetails == null && placeBookingController.bookingContent == null) {
                // When nothing is stored yet, a STALE placeholder with no markers is created and
                // stored through mergeVehicleMarkerList, so the LOADING state set below lands on
                // the stored object.
                currentVehicleMarkerList = getCurrentMarkerList() ?: VehicleMarkerList(
                    System.currentTimeMillis(),
                    pickupLatLng,
                    null,
                    currentSpecificationId,
                    0,
                    !CoverageCache.isInsideCoverage(pickupLatLng),
                    true,
                    10000,
                    VehicleMarkerList.State.STALE
                ).apply { mergeVehicleMarkerList(this) }

                val calendarNow = Calendar.getInstance()
                val pickupLatLng2 = specificationLatLngs[currentSpecificationId]
                val calendar = specificationTimes[currentSpecificationId]
                val hasPickupLocation = hasPickupLocation()
                val currentTimeMillis = System.currentTimeMillis()
                // With map markers shown, a previous request counts only if it was near the
                // pickup, at about the 10000 radius, under MAX_LATLNG_FOCUS_GET_AGE old and for
                // this specification; with markers hidden, the specification alone decides.
                val hasRequestedRecently = if (showMapMarkers) lastRequestLatLng != null
                        && GeoUtils.isWithin(
                    pickupLatLng,
                    lastRequestLatLng,
                    100
                ) && abs(10000 - lastRequestRadius) <= 1000
                        && abs(currentTimeMillis - lastRequestTime) <= MAX_LATLNG_FOCUS_GET_AGE.toLong()
                        && lastRequestSpecification == currentSpecificationId else lastRequestSpecification == currentSpecificationId

                if (!hasRequestedRecently) {
                    lastRequestRadius = 10000
                    lastRequestLatLng = pickupLatLng
                    lastRequestTime = currentTimeMillis
                    lastRequestSpecification = currentSpecificationId
                    refreshVehicleMarkers()
                }
                val delay: Long
                // Reuse the cached list while it is fresh and the pickup has not moved
                if (currentVehicleMarkerList.state != VehicleMarkerList.State.STALE && calendar != null
                    && (calendarNow.timeInMillis - calendar.timeInMillis) <= MAX_LATLNG_FOCUS_GET_AGE.toLong()
                    && GeoUtils.isSameLocation(pickupLatLng, pickupLatLng2)
                    && lastHasPickup == hasPickupLocation
                ) {
                    getBookingController().updateVehicleMarkers(currentVehicleMarkerList)
                    // Waits only for the rest of the window: a request made 45000 ms ago gives a
                    // delay of 15000 ms.
                    delay = MAX_LATLNG_FOCUS_GET_AGE - (calendarNow.timeInMillis - calendar.timeInMillis)
                } else {
                    // Records the pickup state and position this request is for, so the next call
                    // can tell whether the stored list still matches.
                    lastHasPickup = hasPickupLocation
                    val controller = getBookingController()
                    val state = VehicleMarkerList.State.LOADING
                    // The booking side sees LOADING and recalculates its quote before the new
                    // markers arrive.
                    controller.vehicleMarkerState = state
                    controller.recalculateQuote()
                    currentVehicleMarkerList.state = state
                    specificationLatLngs.put(currentSpecificationId, pickupLatLng)
                    specificationTimes.put(currentSpecificationId, calendarNow)
                    requestVehicleMarkers(
                        pickupLatLng,
                        currentSpecificationId,
                        true,
                        10000,
                        SettingsController.settings.translatedSettings.numberOfVehiclesOnMap
                    )
                    delay = MAX_LATLNG_FOCUS_GET_AGE.toLong()
                }

                // Only one pending refresh exists at a time; its delay is the remaining freshness
                // of the list.
                handler.removeMessages(MSG_REFRESH_MARKERS)
                handler.sendEmptyMessageDelayed(MSG_REFRESH_MARKERS, delay)
            }
        }
    }


    fun getCurrentMarkerList(): VehicleMarkerList? {
        return vehicleSpecificationLists[currentSpecificationId]
    }

    /**
     * Turns the delayed messages back into calls to the two refresh paths.
     */
    class VehicleHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(message: Message) {
            when (message.what) {
                MSG_REFRESH_MARKERS -> refreshPickupMarkers()
                MSG_REQUEST_MARKERS -> requestMarkersIfNeeded()
            }
        }
    }

    /**
     * A cache hit for an ETA list is merged and its ETA state resolved; a plain hit goes to a new
     * VehicleMarkerHolder. On a miss the same parameters go to GetVehicleMarkers, whose result
     * arrives in handleGetVehicleMarkers.
     */
    @Subscribe
    fun handelCheckVehicleMarkersCache(checkVehicleMarkersCache: CheckVehicleMarkersCache) {
        if (checkVehicleMarkersCache.isSuccess) {
            if (checkVehicleMarkersCache.includeEta) {
                val result = checkVehicleMarkersCache.result
                mergeVehicleMarkerList(result)
                applyEtaSource()
            } else {
                VehicleMarkerHolder(checkVehicleMarkersCache.result)
            }
        } else {
            val latLng = checkVehicleMarkersCache.pickupLatLng
            val vehicleSpecification = checkVehicleMarkersCache.vehicleSpecification
            val includeEta = checkVehicleMarkersCache.includeEta
            val radius = checkVehicleMarkersCache.radius
            val numberOfVehicles = checkVehicleMarkersCache.numberOfVehicles
            if (includeEta) {
                etaMarkersTask = GetVehicleMarkers.perform(
                    latLng,
                    vehicleSpecification,
                    true,
                    radius,
                    numberOfVehicles
                )
            } else {
                markersTask = GetVehicleMarkers.perform(
                    latLng,
                    vehicleSpecification,
                    false,
                    radius,
                    numberOfVehicles
                )
            }
        }
    }

    /**
     * Only ETA routes are handled; a cache miss falls back to GetGoogleRoute for the same origin
     * and destination, answered in handleGetGoogleRoute.
     */
    @Subscribe
    fun handleCheckRouteCache(checkRouteCache: CheckRouteCache) {
        val routeType = checkRouteCache.routeType
        if (routeType.isEta) {
            if (checkRouteCache.isSuccess) {
                applyRouteEta(checkRouteCache.result.durationInSeconds)
            } else {
                googleRouteTask = GetGoogleRoute.perform(
                    checkRouteCache.origin,
                    null,
                    null,
                    checkRouteCache.destination,
                    GetGoogleRoute.RouteType.ETA,
                    SettingsController.googleApiKey()
                )
            }
        }
    }

    @Subscribe
    fun handleGetGoogleRoute(getGoogleRoute: GetGoogleRoute) {
        val routeType = getGoogleRoute.routeType
        if (routeType.isEta) {
            // Ordinal 0 is handled as a result carrying a route, which is cached and applied.
            // Ordinals 1 and 2 give NO_VEHICLES in a national zone and GHOST_ETA elsewhere; other
            // ordinals are ignored.
            when (getGoogleRoute.state.ordinal) {
                0 -> {
                    val route = Route(getGoogleRoute)
                    CheckRouteCache.addToCache(route)
                    applyRouteEta(route.durationInSeconds)
                }

                1, 2 -> {
                    val current = getCurrentMarkerList() ?: return
                    current.state = if (current.isNationalZone) {
                        VehicleMarkerList.State.NO_VEHICLES
                    } else {
                        VehicleMarkerList.State.GHOST_ETA
                    }
                    getBookingController().updateVehicleMarkers(current)
                }

                else -> {}
            }
        }
    }

    /**
     * Ordinal 0 builds a list in LOADING state and caches it; for a newly stored ETA list, that
     * state lets applyEtaSource start a route lookup. Ordinals 1 and 2 mark the current list
     * NO_VEHICLES.
     */
    @Subscribe
    fun handleGetVehicleMarkers(getVehicleMarkers: GetVehicleMarkers) {
        when (getVehicleMarkers.state.ordinal) {
            0 -> {
                val vehicleMarkerList = VehicleMarkerList(
                    getVehicleMarkers.time,
                    getVehicleMarkers.latLng,
                    getVehicleMarkers.vehicle,
                    getVehicleMarkers.vehicleSpecification,
                    getVehicleMarkers.numberOfVehicles,
                    !CoverageCache.isInsideCoverage(getVehicleMarkers.latLng),
                    getVehicleMarkers.isIncludeETA,
                    getVehicleMarkers.radius,
                    VehicleMarkerList.State.LOADING
                )

                CheckVehicleMarkersCache.addToCache(vehicleMarkerList)
                if (getVehicleMarkers.isIncludeETA) {
                    mergeVehicleMarkerList(vehicleMarkerList)
                    applyEtaSource()
                } else {
                    VehicleMarkerHolder(vehicleMarkerList)
                }
            }

            1, 2 -> {
                getCurrentMarkerList()?.let {
                    it.state = VehicleMarkerList.State.NO_VEHICLES
                    getBookingController().updateVehicleMarkers(it)
                }
            }

            else -> {}
        }
    }

    @Subscribe
    fun handleMapMove(mapMove: MapPoints) {
        // Fixed map positions and moves after a route is complete are ignored; the start-to-end
        // distance becomes the radius, or 0 when no distance is returned.
        if (!mapMove.isFixed && !getBookingController().isRouteComplete) {
            mapCenterLatLng = mapMove.midPoint
            lastMapDistance =
                GeoUtils.distanceBetween(mapMove.endPoint, mapMove.startPoint)
                    ?.toInt() ?: 0
            requestMarkersIfNeeded()
        }
    }

    @Subscribe
    fun handleShowMapMarkers(event_show_map: ThreeFlags) {
        // Only the second flag is read; both refresh paths re-run so they pick up the new
        // visibility.
        showMapMarkers = event_show_map.second
        requestMarkersIfNeeded()
        refreshPickupMarkers()
    }

    private const val MSG_REFRESH_MARKERS = 34
    private const val MSG_REQUEST_MARKERS = 35
    /**
     * Freshness windows in milliseconds: 30 seconds for plain map requests and 60 seconds for
     * pickup ETA requests.
     */
    private const val MAX_LATLNG_RESULTS_AGE = 30000L
    private const val MAX_LATLNG_FOCUS_GET_AGE = 60000L
}
