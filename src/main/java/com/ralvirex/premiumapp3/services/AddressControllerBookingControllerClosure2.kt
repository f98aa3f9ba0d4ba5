/*
 * Supplies the shared BookingController from getInstance() as a no-argument function object.
 */
package com.ralvirex.premiumapp3.services

object AddressControllerBookingControllerClosure2 : Function0<BookingController> {

    override fun invoke(): BookingController {
        return BookingController.getInstance()
    }
}
