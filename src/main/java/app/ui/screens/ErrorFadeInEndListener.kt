/*
 * Animator end listener for the rewards screen's error fade-in: when the fade-in finishes it hides
 * the progress view, unless the fragment's binding is already null.
 */
package app.ui.screens

import android.animation.Animator
import android.view.View
import app.core.AnimatorListenerAdapter
import app.ui.binding.PromoScreenBinding

class ErrorFadeInEndListener(
    private val binding: PromoScreenBinding,
    private val fragment: RewardsFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (fragment.binding == null) return
        binding.progress.visibility = View.GONE
    }
}
