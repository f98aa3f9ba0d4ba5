/*
 * Tracks the device position through the fused location provider and keeps the latest fix, a
 * persisted last-known point and a short timestamped history of recent points.
 * startLocationUpdates first checks that the service has resumed, a user is signed in and an
 * activity is attached, and requests the location permission if it is missing. It then feeds both
 * the one-off last location and the ongoing updates into processLocation. processLocation updates
 * the current fix, looks up the country code in the background and, once maps are ready, saves the
 * point and pushes it to history and to AddressController. updateProximity compares a point
 * against that history to answer isPassengerOnBoardNear.
 */
package com.ralvirex.premiumapp3.services

import android.annotation.SuppressLint
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Looper
import android.util.SparseArray
import app.background.AppPreferences2
import app.core.EventBuses
import app.model.LocationFix
import app.model.ModuleSelection
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.feeddata.EmptyAddress
import com.ralvirex.premiumapp3.services.PermissionsController.Modules
import com.ralvirex.premiumapp3.ui.activities.MainActivity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.maps.android.PolyUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ralvirex.premiumapp3.utils.isEmpty
import com.ralvirex.premiumapp3.utils.isNull
import com.ralvirex.premiumapp3.utils.isSameAs
import com.ralvirex.premiumapp3.utils.latLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.LinkedList
import java.util.concurrent.TimeUnit

object LocationController : LocationCallback() {

    /**
     * Placeholder address at latitude and longitude 0,0.
     */
    val emptyAddress = AppAddress(EmptyAddress(LatLng(0.0, 0.0)))

    /**
     * Returns the same instance as emptyAddress, so comparing the two by reference gives true.
     */
    val invalidAddress: AppAddress
        get() = emptyAddress

    /**
     * Built when the object is first used, so ApplicationInstance.instance must already be set by
     * then or the !! throws.
     */
    private val fusedLocationClient = LocationServices.getFusedLocationProviderClient(ApplicationInstance.instance!!)

    /**
     * startLocationUpdates does nothing while this is null.
     */
    var mainActivity: MainActivity? = null

    /**
     * Latest fix accepted by processLocation, even before maps are ready.
     */
    var currentLocation: Location? = null
    /**
     * Last fix that was persisted and added to history; it lags currentLocation until the service
     * has resumed and maps are initialized.
     */
    private var savedLocation: Location? = null
    var isTrackingEnabled = true

    /**
     * Filled asynchronously by calculateCountryCode and cleared by reset.
     */
    var countryCode: String? = null
        private set

    private val calendars = SparseArray<Calendar>()
    private val latLngsById = SparseArray<LatLng>()

    // whether the last checked position lies within 100 m of the recent location history
    private var isNearLocation: Boolean = false

    /**
     * Keyed by the time in millis when a point was added; insertion order keeps the points in time
     * order for the path check. Two adds in the same millisecond keep only the later point.
     */
    @SuppressLint("UseSparseArrays")
    private val locationHistory = LinkedHashMap<Long, LatLng>()

    private var lastUpdateMillis: Long = 0

    var lastLatLng: LatLng? = null

    private const val HISTORY_WINDOW = 5
    /**
     * 5 minutes, which is 300000 ms.
     */
    private val historyWindowMillis: Long = TimeUnit.MINUTES.toMillis(HISTORY_WINDOW.toLong())
    /**
     * 60000 ms.
     */
    private val minIntervalMillis: Long = TimeUnit.MINUTES.toMillis(1)

    /**
     * Guards locationHistory and lastUpdateMillis in addToHistory and updateProximity.
     */
    private val lock = Any()

    /**
     * Registration lets handlePermissionActionRequest receive ModuleSelection events.
     */
    init {
        EventBuses.register(this)
    }

    /**
     * Runs the geocoder on the IO dispatcher and assigns the result back on the main dispatcher.
     * Only the first match is used, and the code becomes null when there are no matches or any
     * exception occurs.
     */
    private fun calculateCountryCode(location: Location) {
        MainScope().launch {
            countryCode = withContext(Dispatchers.IO) {
                try {
                    val geocoder = Geocoder(ApplicationInstance.instance!!)
                    val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                    if (addresses.isNotEmpty()) {
                        addresses[0].countryCode
                    } else {
                        null
                    }
                } catch (ex: Exception) {
                    null
                }
            }
        }
    }

    /**
     * Empty points are ignored. Each add first drops entries older than the 5-minute window, so
     * with the clock at 400000 ms, entries before 100000 are removed.
     */
    fun addToHistory(latLng: LatLng) {
        if (!latLng.isEmpty) {
            synchronized(lock) {
                removeLocationsBefore(System.currentTimeMillis() - historyWindowMillis)
                locationHistory.set(System.currentTimeMillis(), latLng)
            }
        }
    }

    /**
     * The cutoff is based on the previous call, not on now. If the last update was at 600000 ms,
     * entries before 540000 are dropped. On the first call lastUpdateMillis is 0, so the cutoff is
     * -60000 and nothing is removed.
     */
    fun updateProximity(latLng: LatLng) {
        if (!latLng.isEmpty) {
            synchronized(lock) {
                val minimumTimeForNextUpdate = lastUpdateMillis - minIntervalMillis
                removeLocationsBefore(minimumTimeForNextUpdate)
                lastUpdateMillis = System.currentTimeMillis()
                // Near means within 100 m of the path formed by the remaining history points, with
                // geodesic set to false.
                isNearLocation = PolyUtil.isLocationOnPath(latLng, LinkedList(locationHistory.values), false, 100.0)
            }
        } else {
            // An empty point clears the flag without touching history.
            isNearLocation = false
        }
    }

    // drops history entries recorded before the given time
    private fun removeLocationsBefore(millis: Long) {
        // Keys are collected into a separate list first, because removing entries while iterating
        // the map would throw ConcurrentModificationException.
        val keysToRemove = locationHistory.entries
            .filter { entry -> entry.key < millis }
            .map { entry -> entry.key }
        keysToRemove.forEach {
            locationHistory.remove(it)
        }
    }

    /**
     * Clears all cached positions, history and the country code, but leaves any active location
     * updates running.
     */
    fun reset() {
        currentLocation = null
        savedLocation = null
        lastLatLng = null
        isFirstFix = true
        calendars.clear()
        latLngsById.clear()
        isNearLocation = false
        lastUpdateMillis = 0
        locationHistory.clear()
        countryCode = null
    }

    /**
     * Resolves in order: the current fix, then the point saved in preferences, then the default
     * from SettingsController.
     */
    val lastKnownLatLng: LatLng
        get() {
            // Missing preference keys default to 0f for each coordinate.
            val lastKnownLocation = Location("LastKnownLocation").apply {
                latitude = AppPreferences2.userPreferences.getFloat("LAST_KNOWN_LATITUDE_FLOAT", 0f).toDouble()
                longitude = AppPreferences2.userPreferences.getFloat("LAST_KNOWN_LONGITUDE_FLOAT", 0f).toDouble()
            }
            return when {
                !currentLocation.isNull -> currentLocation.latLng!!
                !lastKnownLocation.isNull -> lastKnownLocation.latLng!!
                else -> {
                    SettingsController.getDefaultLatLng()
                }
            }
        }

    fun getCurrentLatLng(): LatLng? {
        return currentLocation.latLng
    }

    fun currentLatLng(): LatLng? = getCurrentLatLng()

    @SuppressLint("MissingPermission")
    override fun onLocationResult(locationResult: LocationResult) {
        processLocation(locationResult.lastLocation)
    }

    var isFirstFix = true

    /**
     * Duplicate or null fixes are skipped. Any exception is reported to Crashlytics instead of
     * being thrown to the location callback.
     */
    private fun processLocation(location: Location?) {
        try {
            if (location != null && !location.isSameAs(currentLocation)) {
                // if blank
                if (SettingsController.getDefaultLatLng().isEmpty &&
                    // and country code is blank
                    countryCode == null &&
                    // location has information
                    !location.isNull
                // then calculate country code
                ) {
                    calculateCountryCode(location)
                }
                currentLocation = location
                // Persistence, history and address updates wait until the service has resumed and
                // maps are initialized. savedLocation prevents handling the same fix twice.
                if (ServiceController.hasResumed && ServiceController.isGoogleMapsInitialized && !location.isSameAs(savedLocation)) {
                    savedLocation = location
                    // Coordinates are stored as floats, so the values read back in lastKnownLatLng
                    // lose some precision.
                    AppPreferences2.userPreferences
                        .edit()
                        .putFloat("LAST_KNOWN_LATITUDE_FLOAT", location.latitude.toFloat())
                        .putFloat("LAST_KNOWN_LONGITUDE_FLOAT", location.longitude.toFloat())
                        .apply()
                    LocationFix(location)
                    val latLng = LatLng(location.latitude, location.longitude)
                    lastLatLng = latLng
                    addToHistory(latLng)
                    AddressController.onLocationChanged(latLng)
                }
            }
        } catch (exception: Exception) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    fun isPassengerOnBoardNear(mBookingStatus: BookingStatus): Boolean {
        return isNearLocation && mBookingStatus == BookingStatus.PassengerOnBoard
    }

    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        if (ServiceController.hasResumed && ProfileController.isSignedIn && mainActivity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Check whether there is permission to request location.
                if (!PermissionsController.isGranted(Modules.Location)) {
                    PermissionsController.requestModule(Modules.Location, force = false)
                    return
                }
            }
            try {
                // Requests updates every 5 s, batched for at most 10 s and no faster than 1 s, and
                // only after the device moves 25 m.
                val locationRequest = LocationRequest().apply {
                    interval = 5000
                    maxWaitTime = 10000
                    fastestInterval = 1000
                    smallestDisplacement = 25f
                    priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                }
                // Runs the cached last location through LastLocationListener so there is a
                // position before the first periodic update arrives.
                fusedLocationClient
                    .lastLocation
                    .addOnCompleteListener(LastLocationListener)
                fusedLocationClient
                    .requestLocationUpdates(locationRequest, this, Looper.myLooper())
            } catch (_: SecurityException) {
                PermissionsController.requestModule(Modules.Location, force = false)
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }
    }

    fun stopLocationUpdates() {
        // Removes this object as the callback registered in startLocationUpdates.
        LocationServices.getFusedLocationProviderClient(ApplicationInstance.instance!!).removeLocationUpdates(this)
    }

    object LastLocationListener : OnCompleteListener<Location> {
        override fun onComplete(task: Task<Location>) {
            // task.result throws when the task failed, and that case is handled as no location.
            val location = try {
                task.result
            } catch (ex: Exception) {
                null
            }
            if (location != null) {
                processLocation(location)
            } else {
                // Without a fix, AddressController falls back to the persisted or default
                // position.
                AddressController.updateReferenceLocation(lastKnownLatLng)
            }
        }
    }

    @Subscribe
    fun handlePermissionActionRequest(event_permission_action_request: ModuleSelection) {
        when (event_permission_action_request.module) {
            Modules.Location -> {
                startLocationUpdates()
            }
            else -> {}
        }
    }
}
