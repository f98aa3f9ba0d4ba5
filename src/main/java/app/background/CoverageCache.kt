/*
 * Keeps the operator coverage regions fetched by GetCabXOperatorCoverage and answers whether a
 * point lies inside the agent's coverage polygon. A successful coverage result replaces the stored
 * list. A failed or timed-out one schedules a single retry 30 seconds later on a main-looper
 * Handler, which cancels any running task and starts a new request. isInsideCoverage reads its
 * polygon from SettingsController, not from the stored list.
 */
package app.background

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.core.EventBuses
import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage
import com.ralvirex.premiumapp3.feeddata.AgentCoverage
import com.ralvirex.premiumapp3.feeddata.CabXCoverageElement
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.android.gms.maps.model.LatLng
import org.greenrobot.eventbus.Subscribe
import kotlin.math.abs

/**
 * The CoverageCache object acts as an in-memory cache for operator coverage.
 * It listens for operator coverage events and updates the cache accordingly.
 */
internal object CoverageCache {

    private val coverageHandler: CoverageHandler
    /**
     * Null until the first successful coverage result.
     */
    private var coverageRegions: MutableList<CabXCoverageElement?>? = null
    private var coverageTask: AsyncTask<Void, Void, Tasks.Result<GetCabXOperatorCoverage>>? = null

    @JvmStatic
    val coverageElements: List<CabXCoverageElement?>?
        get() = coverageRegions

    init {
        // Retries are handled on the main thread's looper.
        coverageHandler = CoverageHandler(Looper.getMainLooper())
        EventBuses.register(this)
    }

    /**
     * Performs a very specific and very basic computation to determine if the point is inside the
     * given region or not. If none is provided then return true; a region of two points or fewer
     * contains nothing.
     */
    @JvmStatic
    fun isInsideCoverage(point: LatLng?): Boolean {
        // Disabled settings, a null point or a missing agent coverage all count as inside.
        if (!SettingsController.isEnabled()) return true
        if (null == point) return true
        val agent: AgentCoverage =
            SettingsController.settings.translatedSettings.agentCoverage ?: return true
        val region = agent.region
        // Ray casting tests each edge from previous to next, starting with the closing edge from
        // the last point to the first. An odd number of edges crossing above the point means
        // inside.
        if (region.size > 2) {
            val geofence: List<LatLng> = region
            var previous = geofence[geofence.size - 1]
            val lng: Double = point.longitude
            val lat: Double = point.latitude
            var crossed = false
            for (next in geofence) {
                var lngA = previous.longitude
                var lngB = next.longitude
                var diff = lngB - lngA
                // An edge spanning more than 180 degrees of longitude crosses the antimeridian, so
                // both ends are moved into the point's hemisphere. Example: ends at 170 and -170
                // with the point at 175 become 170 and 190, giving diff 20.
                if (abs(diff) > 180.0) {
                    if (lng > 0) {
                        while (lngA < 0) lngA += 360.0
                        while (lngB < 0) lngB += 360.0
                    } else {
                        while (lngA > 0) lngA -= 360.0
                        while (lngB > 0) lngB -= 360.0
                    }
                    diff = lngB - lngA
                }
                // The half-open test means a vertex at exactly the point's longitude counts for
                // only one of its two edges. lngA and lngB always differ inside this branch, so
                // diff is never zero in the division.
                if ((lngA <= lng && lngB > lng) || (lngA >= lng && lngB < lng)) {
                    val latA = previous.latitude
                    val latB = next.latitude
                    val dLat = latB - latA
                    val dLng = lng - lngA
                    val dIntercept = dLat / diff
                    // iLat is the edge's latitude at the point's longitude. Example: a square with
                    // corners at latitudes 0 and 10 and longitudes 0 and 10, with the point at (5,
                    // 5). Only the edge at latitude 10 gives iLat 10 > 5, which is one crossing,
                    // so the point is inside.
                    val iLat = latA + (dLng * dIntercept)
                    if (iLat > lat) crossed = !crossed
                }
                previous = next
            }
            return crossed
        } else return false
    }

    @Subscribe
    fun handleGetCabXOperatorCoverage(getCabXOperatorCoverage: GetCabXOperatorCoverage) {
        when (getCabXOperatorCoverage.state) {
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> {
                // Retry the coverage request after 30 seconds
                coverageHandler.removeMessages(4352)
                coverageHandler.sendEmptyMessageDelayed(
                    4352,
                    30000L
                )
            }

            Tasks.State.SUCCESS -> coverageRegions = getCabXOperatorCoverage.payload.content

            else -> {}
        }
    }

    internal class CoverageHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                4352 -> {
                    // Cancelling any running request first leaves only one coverage task
                    // outstanding.
                    coverageTask?.cancel(true)
                    coverageTask = GetCabXOperatorCoverage.perform()
                }

                else -> {}
            }
        }
    }
}
