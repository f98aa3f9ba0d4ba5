/*
 * Creates a LoadFinishedEvent when an animation ends; other callbacks come from
 * AnimatorListenerAdapter.
 */
package com.ralvirex.premiumapp3.ui.activities

import android.animation.Animator
import app.core.AnimatorListenerAdapter
import app.model.LoadFinishedEvent

class AnimationEndAdapter : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        LoadFinishedEvent()
    }
}
