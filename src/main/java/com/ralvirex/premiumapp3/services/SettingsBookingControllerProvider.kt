package com.ralvirex.premiumapp3.services

/** Supplies the booking controller for SettingsController. */
class SettingsBookingControllerProvider : () -> BookingController {

    /**
     * Calls getInstance on every invoke instead of holding a reference.
     */
    override fun invoke(): BookingController = BookingController.getInstance()
}
