package com.ralvirex.premiumapp3.ui.fragments

import app.ui.binding.ImageCardBinding

class ApplyRewardFragmentHandleGetLoyaltyCardFromTransactionsErrorClosure1x1(val binding: ImageCardBinding) : () -> Unit {
	override fun invoke() {
		binding.applyRewardErrorTryAgain.isClickable = true
	}
}
