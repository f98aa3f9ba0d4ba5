/*
 * Callable wrapper that dials the stored booking's vendor, or the default dispatch number.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.BookingContent

internal class PresentationControllerShowBookingCancellationFailureClosure(private val booking: BookingContent?) : () -> Unit {
    override fun invoke() {
        PresentationController.callVendor(booking)
    }
}
