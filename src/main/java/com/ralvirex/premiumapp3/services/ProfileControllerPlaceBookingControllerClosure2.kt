/*
 * Lambda object returning PlaceBookingController.getInstance() whenever it is invoked.
 */
package com.ralvirex.premiumapp3.services

object ProfileControllerPlaceBookingControllerClosure2 : () -> Any? {
    override fun invoke(): PlaceBookingController = PlaceBookingController.getInstance()
}
