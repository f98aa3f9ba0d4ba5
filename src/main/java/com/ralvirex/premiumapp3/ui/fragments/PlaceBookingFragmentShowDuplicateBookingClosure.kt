/*
 * When journey details exist, turns off duplicate-booking detection and restarts the search so a
 * repeated booking proceeds; without details it does nothing.
 */
package com.ralvirex.premiumapp3.ui.fragments

import app.ui.screens.PlaceBookingFragment

class PlaceBookingFragmentShowDuplicateBookingClosure(@JvmField val owner: PlaceBookingFragment) :
        Function1<String, Unit> {
    override fun invoke(it: String) {
        val t = owner.placeBookingController
        if (t.journeyDetails != null) {
            t.detectDuplicateBookings = false
            t.startSearch()
        }
    }
}
