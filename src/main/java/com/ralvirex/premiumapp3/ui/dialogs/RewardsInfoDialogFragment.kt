/*
 * Shows the loyalty scheme's description from LoyaltyController in a scrolling card. Its single
 * button is tinted with the brand colour. bindData ignores its argument and always returns true,
 * so the dialog needs no data. Only a click on that button dismisses it, through animateOut.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.ui.binding.ScrollCardBinding

import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.SettingsController

class RewardsInfoDialogFragment : CustomDialogFragment<ScrollCardBinding>(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        binding = ScrollCardBinding.inflate(inflater, group, false)
        return binding!!.root
    }

    override fun bindData(data: Any?): Boolean {
        val binding = binding as ScrollCardBinding
        // The main holder is made visible here, when data is bound.
        binding.rewardsInfoDialogMainHolder.visibility = View.VISIBLE
        binding.rewardsInfoDialogDescription.text = LoyaltyController.rewardDescription
        binding.rewardsInfoDialogBtn.setCardBackgroundColor(SettingsController.brandColor)
        binding.rewardsInfoDialogBtn.setOnClickListener(this)

        return true
    }

    // Animate out
    override fun onClick(v: View?) {
        // Clicks that arrive after the binding is cleared do nothing.
        if (binding != null) {
            val binding = binding as ScrollCardBinding
            when (v) {
                binding.rewardsInfoDialogBtn -> {
                    animateOut()
                }
            }
        }
    }
}
