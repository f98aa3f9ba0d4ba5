/*
 * No-argument closure that resets the owner's booking.
 */
package com.ralvirex.premiumapp3.ui.fragments

import app.ui.screens.PlaceBookingFragment

class PlaceBookingFragmentShowUpdateTimeWaitingClosure2(@JvmField val owner: PlaceBookingFragment) :
        Function0<Unit> {
    override fun invoke() = owner.resetBooking()
}
