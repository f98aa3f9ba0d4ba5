/*
 * Shows the promo screen's progress view as soon as the listened-to animation starts. The other
 * callbacks do nothing, so the view stays visible after the animation ends or is cancelled.
 */
package app.ui.screens

import android.animation.Animator
import android.view.View
import app.ui.binding.PromoScreenBinding

class ProgressAnimatorListener(val binding: PromoScreenBinding) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
        binding.progress.visibility = View.VISIBLE
    }

}
