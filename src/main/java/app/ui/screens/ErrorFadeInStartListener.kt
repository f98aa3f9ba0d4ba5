/*
 * When the error fade-in starts, shows the header at zero alpha so the update listener can fade it
 * in, and makes its button clickable; does nothing once the fragment's binding is null.
 */
package app.ui.screens

import android.animation.Animator
import android.view.View
import app.core.AnimatorListenerAdapter
import app.ui.binding.PromoScreenBinding

class ErrorFadeInStartListener(
    private val binding: PromoScreenBinding,
    private val fragment: RewardsFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        if (fragment.binding == null) return
        binding.header.rootView.alpha = 0f
        binding.header.rootView.visibility = View.VISIBLE
        binding.header.button.isClickable = true
    }
}
