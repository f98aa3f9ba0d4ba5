/*
 * Shows one vehicle on a Google Map as a marker. Its picture is one of 24 pre-rotated car images,
 * chosen by heading and scaled by zoom, and the marker's own rotation covers the few leftover
 * degrees. markerOptions is kept in step with every change, so addToMap can create the marker from
 * the current state at any time. animateTo either jumps or starts two ValueAnimators whose
 * UpdateListener writes each frame into position or heading, the options and the live marker.
 */
package app.core

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.animation.LinearInterpolator
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.GoogleMap
import com.ralvirex.premiumapp3.utils.toLocation
import kotlin.math.abs
import kotlin.math.pow

/**
 * location and heading seed the private-set properties in init. defaultZoom, maxZoom and zoomLevel
 * set the icon size in remakeIcon, while callSign and vendorId are only stored here.
 */
class CarMarker(location: LatLng, heading: Float, var defaultZoom: Float, val callSign: String, val vendorId: String, val maxZoom: Float, val zoomLevel: Float)
{
    companion object
    {
        // Icon edge in pixels at or above maxZoom; smaller zooms scale down from it.
        val maxSize = Utility.dpToPx(60).toFloat()
    }

    /**
     * The setter folds any angle into [0, 360), so values such as 365 or -5 are stored as 5 or
     * 355.
     */
    var heading : Float = 0.toFloat()
        private set(value)
        {
            field = normalizeHeading(value)
        }

    var position : LatLng = LatLng(0.0, 0.0)
        private set

    /**
     * True while a marker is on the map; it stops addToMap from adding a second one and is cleared
     * by removeMarker.
     */
    var add = false
    var marker: Marker? = null
    var markerOptions: MarkerOptions
    lateinit var icon: BitmapDescriptor
    /**
     * iconIndex and iconSize record the last icon built. Any heading in [0, 360) gives an index of
     * at least 1, so the starting 0 forces the first build in init, which sets the lateinit icon
     * before it is read.
     */
    var iconIndex: Int = 0
    var iconSize: Int = 0
    var locChangeAnim: ValueAnimator? = null
    var headingAnim: ValueAnimator? = null

    init
    {
        markerOptions = MarkerOptions()
        // A random z-index in [1, 2) gives overlapping cars an arbitrary but fixed stacking order.
        markerOptions.zIndex((Math.random() + 1.0).toFloat())
        this.heading = heading
        this.position = location
        markerOptions.position(this.position)
        // the icon covers 15 degree steps, the marker rotation covers the rest
        markerOptions.rotation((this.heading + 7.5f) % 15 - 7.5f)
        remakeIcon(this.heading, defaultZoom)
        markerOptions.icon(icon)
        markerOptions.anchor(0.5f, 0.5f)
    }

    fun addToMap(googleMap: GoogleMap?)
    {
        if (googleMap == null || add) return
        marker = googleMap.addMarker(markerOptions)
        add = true
    }

    fun stopAnimations()
    {
        if (headingAnim != null && headingAnim!!.isRunning) headingAnim?.cancel()
        if (locChangeAnim != null && locChangeAnim!!.isRunning) locChangeAnim?.cancel()
    }

    /**
     * A heading of 100 gives (367.5 - 100) / 15 = 17.8, truncated to 17, so image 18, and the
     * callers add a marker rotation of -5. The icon is rebuilt only when the index or the pixel
     * size changes; otherwise the cached icon is returned.
     */
    fun remakeIcon(heading: Float, zoom: Float) : BitmapDescriptor
    {
        // one of 24 pre-rotated car images, one per 15 degrees
        val index = ((360+7.5 - heading)/15).toInt()%24+1

        // icon shrinks below maxZoom
        val size = if (zoom >= maxZoom)
        {
            // Below maxZoom the size shrinks by (zoom / maxZoom)^zoomLevel; zoom 9, maxZoom 18 and
            // zoomLevel 2 give a quarter of maxSize.
            maxSize.toInt()
        }
        else
        {
            (maxSize * (zoom / maxZoom).pow(zoomLevel)).toInt()
        }

        if (iconIndex != index || iconSize != size)
        {
            iconIndex = index
            iconSize = size

            val app = ApplicationInstance.instance!!
            val res = app.resources
            val img = ImageController.vehicleMarkerIcons[index]
            // A bitmap from ImageController.vehicleMarkerIcons is preferred. Without one, the
            // drawable named car_white_<index> is loaded, and car_white_2 is used when
            // getIdentifier returns 0 for that name.
            if (img != null)
            {
                icon = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(img, size, size, false))
            }
            else
            {
                val resId = res.getIdentifier("car_white_$index", "drawable", app.packageName)
                val drawable = res.getDrawable(if (resId != 0) resId else R.drawable.car_white_2) as BitmapDrawable
                icon = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(drawable.bitmap, size, size, false))
            }
        }
        return icon
    }

    fun removeMarker()
    {
        if (marker != null)
        {
            marker?.remove()
            marker = null
            add = false
        }
    }

    /**
     * The zoom is kept as defaultZoom so that later heading redraws in showHeading reuse it.
     */
    fun setZoom(zoomLevel: Float)
    {
        this.defaultZoom = zoomLevel
        val zFactor = zoomLevel

        val icon = remakeIcon(heading, zFactor)
        markerOptions.icon(icon)
        if (marker != null) marker?.setIcon(icon)
    }

    /**
     * Does nothing while marker is null. Moves over 500 jump straight to the target, moves over 1
     * up to 500 animate, and moves of 1 or less are ignored, heading included.
     */
    fun animateTo(incomingPosition: LatLng, newHeading: Float, animation_duration: Long)
    {
        if (marker != null)
        {
            val heading = normalizeHeading(newHeading)
            val curLoc = position.toLocation()
            val nextLoc = incomingPosition.toLocation()
            val distanceDiff = curLoc.distanceTo(nextLoc)

            if (distanceDiff > 500)
            {
                // the jump is too large to animate, move the marker there directly
                stopAnimations()
                this.position = incomingPosition
                this.heading = heading
                markerOptions.position(incomingPosition)
                marker?.position = incomingPosition
                showHeading()
            }
            else if (distanceDiff > 1)
            {
                stopAnimations()
                locChangeAnim = ValueAnimator.ofObject(LatLngEvaluator(), position, incomingPosition)
                locChangeAnim?.addUpdateListener(UpdateListener(0, this))
                // A negative duration means it is derived from distance, as whole seconds of
                // distance / 20 clamped to 1 to 15 s. A distance of 250 gives 12.5, truncated to
                // 12000 ms, while 10 gives 0 and is raised to 1000.
                var animTime = animation_duration
                if (animTime < 0)
                {
                    animTime = (distanceDiff / 20f).toLong() * 1000
                    if (animTime < 1000)
                        animTime = 1000
                    else if (animTime > 15000)
                        animTime = 15000
                }
                locChangeAnim?.duration = animTime
                locChangeAnim?.interpolator = LinearInterpolator()
                locChangeAnim?.start()

                // For moves over 10 the car turns to its direction of travel and newHeading is not
                // used.
                val targetHeading = if (distanceDiff > 10) curLoc.bearingTo(nextLoc) else heading

                headingAnim = ValueAnimator.ofObject(AngleEvaluator(), this@CarMarker.heading, targetHeading)
                headingAnim?.addUpdateListener(UpdateListener(1, this))

                // Turn time follows the shorter arc, with 180 degrees taking 1000 ms: from 350 to
                // 10 the difference is 340, so the arc is 20 degrees and the turn takes 111 ms.
                val diff = abs(this.heading - targetHeading) % 360
                val distance = if (diff > 180) 360 - diff else diff
                val speed = (distance / 180f) * 1000
                headingAnim?.duration = speed.toLong()
                headingAnim?.start()
            }
        }
    }

    /**
     * Rebuilds the icon at defaultZoom and applies the leftover rotation to both the options and
     * any live marker.
     */
    private fun showHeading()
    {
        val icon = remakeIcon(heading, defaultZoom)
        val shift = (heading + 7.5f) % 15 - 7.5f
        markerOptions.rotation(shift)
        markerOptions.icon(icon)
        marker?.run()
        {
            setRotation(shift)
            setIcon(icon)
        }
    }

    /**
     * Phase 0 applies position frames and phase 1 applies heading frames, which pass through the
     * normalizing heading setter.
     */
    private class UpdateListener(val phase: Int, val parent: CarMarker) : ValueAnimator.AnimatorUpdateListener
    {
        override fun onAnimationUpdate(valueAnimator: ValueAnimator)
        {
            when (phase)
            {
                0 ->
                {
                    val latLng = valueAnimator.animatedValue as LatLng
                    parent.position = latLng
                    parent.markerOptions.position(latLng)
                    parent.marker?.position = latLng
                }

                1 ->
                {
                    val heading = valueAnimator.animatedValue as Float
                    parent.heading = heading
                    parent.showHeading()
                }
                else ->
                {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * Interpolates along the shorter way round. From 350 to 10 the raw difference of -340 is
     * shifted to 20, so the halfway value is 360, which the heading setter stores as 0.
     */
    private class AngleEvaluator : TypeEvaluator<Float> {

        override fun evaluate(fraction: Float, oldAngle: Float, newAngle: Float): Float
        {
            val diff = (newAngle - oldAngle)
            val shift = if (diff > 180) -360 else if (diff < -180) 360 else 0
            return (diff + shift) * fraction + oldAngle
        }
    }

    private class LatLngEvaluator : TypeEvaluator<LatLng> {

        override fun evaluate(fraction: Float, start: LatLng, end: LatLng): LatLng
        {
            val lat = end.latitude * fraction + start.latitude * (1f - fraction)
            val lng = end.longitude * fraction + start.longitude * (1f - fraction)
            return LatLng(lat, lng)
        }
    }

    /**
     * Kotlin's % keeps the sign of the dividend, so -30 stays -30 and is shifted to 330, while 725
     * becomes 5.
     */
    private fun normalizeHeading(value : Float) :Float
    {
        val mod = value % 360f
        return when
        {
            mod < 0.0 -> mod + 360.0f
            else -> mod
        }
    }
}
