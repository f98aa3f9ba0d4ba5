/*
 * When the retry fade-out ends, strips every listener from the animator so it fires nothing
 * further. Then, if the view still exists, it hides the header, starts the progress spinner and
 * reloads loyalty transactions from 0. Listeners are removed before the binding check, so they are
 * removed even when the view is gone.
 */
package app.ui.screens

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import app.core.AnimatorListenerAdapter
import app.ui.binding.PromoScreenBinding
import com.ralvirex.premiumapp3.services.LoyaltyController

class RetryFadeOutEndListener(
    private val binding: PromoScreenBinding,
    private val animator: ValueAnimator,
    private val fragment: RewardsFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animator.removeAllListeners()
        animator.removeAllUpdateListeners()
        if (fragment.binding == null) return
        binding.header.rootView.visibility = View.GONE
        binding.progress.startSpin()
        LoyaltyController.loadTransactions(0)
    }
}
