/*
 * Creates a CountSignal with value 0 when an animation starts; the other three animator callbacks
 * are empty.
 */
package com.ralvirex.premiumapp3.ui.activities

import android.animation.Animator
import app.model.CountSignal

class AnimationStartListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        CountSignal(0)
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
