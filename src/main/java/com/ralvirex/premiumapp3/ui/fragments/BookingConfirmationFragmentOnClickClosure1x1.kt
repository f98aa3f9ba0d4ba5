/*
 * A shared callback taking one string that ignores its argument and pops navigation back to the
 * home screen.
 */
package com.ralvirex.premiumapp3.ui.fragments

import com.ralvirex.premiumapp3.services.PresentationController

object BookingConfirmationFragmentOnClickClosure1x1 : (String) -> Unit {
	override fun invoke(it: String) {
		PresentationController.instance.popToHomeFragment()
	}
}
