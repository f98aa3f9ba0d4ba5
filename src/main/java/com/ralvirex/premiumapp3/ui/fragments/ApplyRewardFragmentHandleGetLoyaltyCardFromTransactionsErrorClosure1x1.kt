/*
 * A callback that holds an error-screen binding and, when invoked, makes its try-again view
 * clickable again.
 */
package com.ralvirex.premiumapp3.ui.fragments

import app.common.base.binding.ApplyRewardErrorBinding

class ApplyRewardFragmentHandleGetLoyaltyCardFromTransactionsErrorClosure1x1(val binding: ApplyRewardErrorBinding) : () -> Unit {
	override fun invoke() {
		binding.applyRewardErrorTryAgain.isClickable = true
	}
}
