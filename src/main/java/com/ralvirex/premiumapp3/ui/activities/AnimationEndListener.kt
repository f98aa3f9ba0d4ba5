/*
 * Acts only when an animation ends, creating a LoadFinishedEvent; the start, cancel and repeat
 * callbacks do nothing.
 */
package com.ralvirex.premiumapp3.ui.activities

import android.animation.Animator
import app.model.LoadFinishedEvent

class AnimationEndListener : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        LoadFinishedEvent()
    }

    /**
     * A cancelled animator still calls onAnimationEnd afterwards, so cancelling also creates the
     * event.
     */
    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {}
}
