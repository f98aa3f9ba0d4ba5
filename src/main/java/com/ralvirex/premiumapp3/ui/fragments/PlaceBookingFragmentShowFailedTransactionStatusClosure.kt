/*
 * Closure that resets the owner's booking, ignoring the string it receives.
 */
package com.ralvirex.premiumapp3.ui.fragments

import app.ui.screens.PlaceBookingFragment

class PlaceBookingFragmentShowFailedTransactionStatusClosure(@JvmField val owner: PlaceBookingFragment) :
        Function1<String, Unit> {
    override fun invoke(it: String) = owner.resetBooking()
}
