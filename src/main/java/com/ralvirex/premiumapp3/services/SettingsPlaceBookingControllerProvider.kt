package com.ralvirex.premiumapp3.services

/** Supplies the place booking controller for SettingsController. */
class SettingsPlaceBookingControllerProvider : () -> PlaceBookingController {

    /**
     * Calls getInstance on every invoke instead of holding a reference.
     */
    override fun invoke(): PlaceBookingController = PlaceBookingController.getInstance()
}
