/*
 * Resets the owner's booking and then calls PresentationController.callVendor with null; the
 * string argument is unused.
 */
package com.ralvirex.premiumapp3.ui.fragments

import app.ui.screens.PlaceBookingFragment
import com.ralvirex.premiumapp3.services.PresentationController

class PlaceBookingFragmentShowUnsureTransactionStatusClosure(@JvmField val owner: PlaceBookingFragment) :
        Function1<String, Unit> {
    override fun invoke(it: String) {
        owner.resetBooking()
        PresentationController.callVendor(null)
    }
}
