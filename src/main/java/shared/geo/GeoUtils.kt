/*
 * Null-safe helpers for map coordinates. A LatLng or Location at exactly 0,0 counts as unset, just
 * like null, and several functions are plain aliases of others. Distances are great-circle metres
 * from SphericalUtil and are null when either end is null, which isWithinDistance treats as not
 * within.
 */
package shared.geo

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import com.ralvirex.premiumapp3.feeddata.AppAddress
import kotlin.math.sqrt

object GeoUtils {

    /**
     * The comparison is exact: 0.0,0.0 is unset, but 0.0,0.000001 is a real point.
     */
    @JvmStatic
    fun isNull(latLng: LatLng?): Boolean = latLng == null || (latLng.latitude == 0.0 && latLng.longitude == 0.0)

    @JvmStatic
    fun isNull(location: Location?): Boolean = location == null || (location.latitude == 0.0 && location.longitude == 0.0)

    @JvmStatic
    fun isNull(address: AppAddress?): Boolean = address == null || isNull(address.latLng)

    @JvmStatic
    fun isUnset(latLng: LatLng?): Boolean = isNull(latLng)

    @JvmStatic
    fun isEmptyLocation(latLng: LatLng?): Boolean = isNull(latLng)

    @JvmStatic
    fun toLocation(latLng: LatLng?): Location {
        // A null latLng gives a Location left at its default coordinates rather than null.
        val location = Location("GeoUtils")
        if (latLng != null) {
            location.latitude = latLng.latitude
            location.longitude = latLng.longitude
        }
        return location
    }

    @JvmStatic
    fun distance(from: LatLng?, to: LatLng?): Float? =
        if (from == null || to == null) null else SphericalUtil.computeDistanceBetween(from, to).toFloat()

    @JvmStatic
    fun distanceBetween(from: LatLng?, to: LatLng?): Float? = distance(from, to)

    @JvmStatic
    fun isWithinDistance(from: LatLng?, to: LatLng?, metres: Int): Boolean {
        val distance = distance(from, to) ?: return false
        return distance <= metres
    }

    @JvmStatic
    fun isWithin(from: LatLng?, to: LatLng?, metres: Int): Boolean = isWithinDistance(from, to, metres)

    /**
     * Two nulls count as the same and one null never matches a point; coordinates are compared
     * exactly, with no tolerance.
     */
    @JvmStatic
    fun isSameLocation(first: LatLng?, second: LatLng?): Boolean =
        if (first == null || second == null) first == second
        else first.latitude == second.latitude && first.longitude == second.longitude

    @JvmStatic
    fun isSameLatLng(first: LatLng?, second: LatLng?): Boolean = isSameLocation(first, second)

    @JvmStatic
    fun span(bounds: LatLngBounds): Double = SphericalUtil.computeDistanceBetween(bounds.southwest, bounds.northeast)

    @JvmStatic
    fun expand(bounds: LatLngBounds, metres: Int): LatLngBounds {
        // Adds points north-east and south-west of the centre at half the diagonal of a square
        // that is metres wide, so 1000 gives about 707 m each way; the box can only grow.
        val halfDiagonal = metres / 2.0 * sqrt(2.0)
        val centre = bounds.center
        return bounds
            .including(SphericalUtil.computeOffset(centre, halfDiagonal, 45.0))
            .including(SphericalUtil.computeOffset(centre, halfDiagonal, 225.0))
    }
}
