/*
 * Asks the customer to confirm removing an applied promotion, using the shared PromoDialog card
 * with its own texts. Confirming clears the promotion state held by BookingController and
 * PromotionController, returns to "BookingFragment" and animates out. Declining only animates out
 * and changes nothing.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import app.ui.binding.CoordinatorCardsBinding
import app.dialog.PromoDialog

import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PromotionController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

class RemovePromoDialogFragment : PromoDialog() {

    /**
     * The controller instance is fetched only on first use, which here is onConfirm.
     */
    private val bookingController by lazy { BookingController.getInstance() }

    // Bind the data to the views
    override fun bindData(data: Any?): Boolean {
        // The parent's binding runs first, and the texts below are set after it.
        super.bindData(data)

        val binding = binding as CoordinatorCardsBinding
        binding.subtitleText.setText(R.string.promo_remove_title)
        binding.titleText.setText(R.string.promo_remove_description)
        binding.footerText.setText(R.string.sad_emoji)

        return true
    }

    override fun onConfirm() {
        // Remove the promotion
        bookingController.customerReference = null
        // The customer reference and the promotion code are cleared together, so neither remains
        // on the booking.
        PromotionController.promotionCode = null

        // Go back to the booking fragment
        PresentationController.popBackStackTo("BookingFragment")
        animateOut()
    }

    override fun onDecline() = animateOut()
}
