package com.ralvirex.premiumapp3.ui.activities

import android.animation.Animator
import app.model.EmptyEvent

class AnimationEndListener : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        EmptyEvent()
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {}
}
