/*
 * Offers a free ride through the PromoDialog card. Binding sets flagged on the shared
 * BookingController, and confirming also sets needsRequote to true before animating out. Declining
 * only animates out.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import app.ui.binding.CoordinatorCardsBinding
import app.model.ClosedSignal
import app.dialog.PromoDialog

import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

class RideOnUsDialogFragment : PromoDialog() {

    private val bookingController by lazy { BookingController.getInstance() }

    // Bind the data to the views
    override fun bindData(data: Any?): Boolean {
        super.bindData(data)

        // flagged is set as soon as the dialog binds, so it stays true even if the customer then
        // declines.
        bookingController.flagged = true

        val binding = binding as CoordinatorCardsBinding
        binding.subtitleText.setText(R.string.ride_on_us_dialog_title)
        binding.titleText.setText(R.string.ride_on_us_dialog_description)
        binding.footerText.setText(R.string.star_eyes_emoji)

        return true
    }

    override fun onConfirm() {
        // Confirming asks for a requote. RemoveRewardDialogFragment sets this flag back to false.
        bookingController.needsRequote = true
        ClosedSignal()

        animateOut()
    }

    override fun onDecline() = animateOut()
}
