/*
 * A shared no-argument callback that does nothing when invoked.
 */
package com.ralvirex.premiumapp3.ui.fragments

object ApplyRewardFragmentAnimateScreenInClosure : () -> Unit {
	override fun invoke() {
		//NO-OP
	}
}
