/*
 * Map screen that shows the pickup address's meeting points as markers and moves the camera
 * between them. onMapReady adds the markers, each tagged with its one-based list position. The
 * click listener builds a MapMarkerClickEvent from that tag, and camera move start and idle build
 * MeetingPointMapMovingEvent with true and false. selectMeetingPoint records the choice and
 * animates to it; before the map is ready only the choice is kept, and onMapReady jumps to it.
 */
package app.ui.screens

import android.os.Bundle
import android.view.View
import app.model.IntBounds
import app.model.MapMarkerClickEvent
import app.model.MeetingPointMapMovingEvent
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MarkerOptions
import com.ralvirex.premiumapp3.feeddata.EnhancedPopular
import org.greenrobot.eventbus.Subscribe

class MeetingPointMapFragment : LocationMapFragment(), OnMapReadyCallback {

    private var selected: EnhancedPopular.MeetingPoint? = null

    /**
     * Read afresh on every access; empty when any link from the pickup address down is null.
     */
    private val meetingPoints: List<EnhancedPopular.MeetingPoint>
        get() = bookingController.pickupAddress?.enhancedAddress?.enhancedPopular?.meetingPoints ?: emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMapAsync(this)
    }

    override fun onMapReady(map: GoogleMap) {
        mapController = map
        meetingPoints.forEachIndexed { index, meetingPoint ->
            val location = meetingPoint.getLocation() ?: return@forEachIndexed
            map.addMarker(MarkerOptions().position(location).title(meetingPoint.name))?.tag = index + 1
        }
        map.setOnMarkerClickListener { marker ->
            val position = marker.tag as Int?
            if (position != null) {
                MapMarkerClickEvent(position)
            }
            // Returning true consumes clicks on tagged markers, suppressing the map's default info
            // window and camera centering.
            position != null
        }
        map.setOnCameraMoveStartedListener { MeetingPointMapMovingEvent(true) }
        map.setOnCameraIdleListener { MeetingPointMapMovingEvent(false) }
        (selected ?: meetingPoints.firstOrNull())?.let { moveTo(it, false) }
    }

    fun selectMeetingPoint(meetingPoint: EnhancedPopular.MeetingPoint) {
        selected = meetingPoint
        moveTo(meetingPoint, true)
    }

    private fun moveTo(meetingPoint: EnhancedPopular.MeetingPoint, animate: Boolean) {
        // Does nothing until onMapReady has stored the map.
        val map = mapController ?: return
        val location = meetingPoint.getLocation() ?: return
        val update = CameraUpdateFactory.newLatLngZoom(location, ZOOM)
        if (animate) map.animateCamera(update) else map.moveCamera(update)
    }

    @Subscribe
    fun handleMapPaddingUpdate(bounds: IntBounds) {
        mapController?.setPadding(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    companion object {
        private const val ZOOM = 18f
    }
}
