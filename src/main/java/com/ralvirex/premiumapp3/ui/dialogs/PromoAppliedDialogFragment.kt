/*
 * Reuses the promo dialog to report success: it replaces the texts with success strings, hides the
 * decline button and always reports the data as shown. Confirm only closes the dialog, and decline
 * does nothing.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.view.View
import app.ui.binding.CoordinatorCardsBinding
import app.dialog.PromoDialog
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

class PromoAppliedDialogFragment : PromoDialog() {
	override fun bindData(data: Any?): Boolean {
		super.bindData(data)
		// The nullable cast is unwrapped with !! below, so this throws if the view has not been
		// created.
		val binding = binding as CoordinatorCardsBinding?
		binding!!.subtitleText.setText(R.string.promo_success_title)
		binding.titleText.setText(R.string.promo_success_message)
		binding.footerText.setText(R.string.star_eyes_emoji)
		binding.promoDialogDeclineBtn.visibility = View.GONE
		// Returns true whatever the parent's bindData returned, so the dialog fades in even for
		// null data.
		return true
	}

	override fun onConfirm() {
		animateOut()
	}

	override fun onDecline() {}
}
