/*
 * Abandons the booking: it resets the place-booking controller, clears the selected travel program
 * and returns to the home screen. It then posts BookingListRefresher to a Handler on the current
 * thread, so the refresh runs after the pop rather than during it.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Handler
import app.ui.screens.BookingListRefresher
import app.ui.screens.PlaceBookingFragment
import com.ralvirex.premiumapp3.services.PresentationController

class PlaceBookingFragmentShowDuplicateBookingClosure2(@JvmField val owner: PlaceBookingFragment) :
        Function0<Unit> {
    override fun invoke() {
        owner.placeBookingController.reset()
        owner.bookingController.selectedTravelProgram = null
        PresentationController.popToHomeFragment()
        Handler().post(BookingListRefresher)
    }
}
