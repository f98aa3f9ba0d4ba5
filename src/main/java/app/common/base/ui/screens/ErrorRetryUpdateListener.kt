/*
 * Cross-fades the reward error screen and the progress spinner on each animation frame.
 */
package app.common.base.ui.screens

import android.animation.ValueAnimator
import app.ui.binding.CoordinatorScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.ApplyRewardFragment

class ErrorRetryUpdateListener(
    private val binding: CoordinatorScreenBinding,
    private val fragment: ApplyRewardFragment
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (fragment.binding == null) return
        // Expects a Float animator. The two alphas always sum to one, so a value of 0.25 gives the
        // error screen 0.25 and the spinner 0.75.
        val value = animation.animatedValue as Float
        binding.applyRewardErrorScreen.root.alpha = value
        binding.applyRewardProgress.alpha = 1f - value
    }
}
