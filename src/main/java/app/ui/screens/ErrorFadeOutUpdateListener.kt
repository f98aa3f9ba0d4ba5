/*
 * Same cross-fade as the fade-in update listener, with header alpha equal to the animated float
 * and progress alpha its complement, applied whether or not the fragment's binding is set.
 */
package app.ui.screens

import android.animation.ValueAnimator
import app.ui.binding.PromoScreenBinding

class ErrorFadeOutUpdateListener(private val binding: PromoScreenBinding) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        binding.header.rootView.alpha = value
        binding.progress.alpha = 1f - value
    }
}
