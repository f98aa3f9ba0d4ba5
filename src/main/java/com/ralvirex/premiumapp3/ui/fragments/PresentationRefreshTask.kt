/*
 * A Runnable that pops navigation back to the home screen, with one shared instance in its
 * companion.
 */
package com.ralvirex.premiumapp3.ui.fragments

import com.ralvirex.premiumapp3.services.PresentationController

class PresentationRefreshTask : Runnable {
	override fun run() {
		PresentationController.instance.popToHomeFragment()
	}

	companion object {
		val instance = PresentationRefreshTask()
	}
}
