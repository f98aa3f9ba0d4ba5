/*
 * Cross-fades on each frame: the header takes the animator's float value as alpha and progress
 * takes the rest, so 0.25 gives header 0.25 and progress 0.75; skipped once the binding is null.
 */
package app.ui.screens

import android.animation.ValueAnimator
import app.ui.binding.PromoScreenBinding

class ErrorFadeInUpdateListener(
    private val binding: PromoScreenBinding,
    private val fragment: RewardsFragment
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (fragment.binding == null) return
        val value = animation.animatedValue as Float
        binding.header.rootView.alpha = value
        binding.progress.alpha = 1f - value
    }
}
