/*
 * Animator listener that ends a retry from the reward error screen: when the animation ends, it
 * hides the error screen and reloads loyalty transactions.
 */
package app.common.base.ui.screens

import android.animation.Animator
import android.view.View
import app.core.AnimatorListenerAdapter
import app.ui.binding.CoordinatorScreenBinding
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.ui.fragments.ApplyRewardFragment

class ErrorRetryEndListener(
    private val binding: CoordinatorScreenBinding,
    private val fragment: ApplyRewardFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Skips all work once the fragment has dropped its binding.
        if (fragment.binding == null) return
        binding.applyRewardErrorScreen.root.visibility = View.GONE
        LoyaltyController.loadTransactions()
    }
}
