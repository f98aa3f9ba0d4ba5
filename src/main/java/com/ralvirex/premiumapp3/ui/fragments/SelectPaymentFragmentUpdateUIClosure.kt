/*
 * Applies a chosen payment method to the booking controller and updates the state that depends on
 * it. It stores the new method and replaces an unknown vehicle specification. If discounts are
 * unsupported it clears the requote flag and the customer reference. It then loads travel programs
 * or recalculates the quote, and pops the back stack if the payment screen is visible.
 */
package com.ralvirex.premiumapp3.ui.fragments

import app.ui.screens.SelectPaymentFragment
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController

class SelectPaymentFragmentUpdateUIClosure(@JvmField val self: SelectPaymentFragment) :
        Function1<GetPaymentMethodsContent, Unit> {
    override fun invoke(it: GetPaymentMethodsContent) {
        val controller = self.bookingController
        // Read before the new method is stored, so the quote step can tell whether the payment
        // type changed.
        val prevType = controller.getSelectedPaymentMethod().paymentType
        controller.selectedPaymentMethod = it
        if (SettingsController.findVehicleSpecification(
                        controller.vehicleSpecificationId
                ) == null) {
            controller.updateVehicleSpecification()
        }
        val type = controller.getSelectedPaymentMethod().paymentType
        if (!controller.supportsDiscounts()) {
            controller.needsRequote = false
            controller.customerReference = null
        }
        // A travel account with no programs yet loads them and skips the quote recalculation on
        // this call.
        if (controller.isTravelAccount2() && !controller.hasTravelPrograms()) {
            controller.loadTravelPrograms()
        }
        else {
            // True only when the type changed; picking a method of the same type leaves
            // refreshPending false.
            controller.refreshPending = type != prevType
            controller.recalculateQuote()
        }
        if (self.isVisible) {
            PresentationController.popBackStack()
        }
    }
}
