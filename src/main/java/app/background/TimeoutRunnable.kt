/*
 * Runnable that reports a page load failure to the booking controller instance, if one exists.
 */
package app.background

import com.ralvirex.premiumapp3.services.PlaceBookingController

class TimeoutRunnable : Runnable {

    override fun run() {
        PlaceBookingController.instance?.onPageLoadFailed()
    }
}
