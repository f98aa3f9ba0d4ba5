/*
 * Runnable that starts a fresh arrive-by-time route cache lookup once the booking's route is
 * complete.
 */
package app.background

import com.ralvirex.premiumapp3.feed.CheckRouteCache
import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.services.BookingController

class CoverageCheck(private val bookingController: BookingController) : Runnable {

    override fun run() {
        if (bookingController.isRouteComplete) {
            // Cancels any lookup still running, so routeLookupTask only ever holds the newest
            // task.
            bookingController.routeLookupTask?.cancel(true)
            bookingController.routeLookupTask = CheckRouteCache.perform(
                bookingController.pickupLatLng,
                bookingController.viaLatLng1,
                bookingController.viaLatLng2,
                bookingController.destinationLatLng,
                GetGoogleRoute.RouteType.ARRIVE_BY_TIME
            )
        }
    }
}
