/*
 * Carries either a visibility flag or up to three nullable route points, and posts itself at the
 * end of whichever constructor runs.
 */
package app.model

import app.core.EventBuses
import com.google.android.gms.maps.model.LatLng

class MapPoints
{
    val isFixed: Boolean
    val isVisible: Boolean
    var startPoint: LatLng? = null
    var endPoint: LatLng? = null
    var midPoint: LatLng? = null
    // Mirror isFixed and isVisible, so isMoving is true only after the one-argument constructor,
    // and userInitiated is true only when that constructor received true.
    val isMoving: Boolean get() = isFixed
    val userInitiated: Boolean get() = isVisible

    constructor(isVisible: Boolean)
    {
        this.isFixed = true
        this.isVisible = isVisible
        EventBuses.post(this)
    }

    // Leaves both flags false; the points are assigned before posting, so subscribers see them
    // set.
    constructor (startPoint: LatLng?, endPoint: LatLng?, midPoint: LatLng?)
    {
        isFixed = false
        isVisible = false
        this.startPoint = startPoint
        this.endPoint = endPoint
        this.midPoint = midPoint
        EventBuses.post(this)
    }
}
