package com.ralvirex.premiumapp3.ui.activities

import android.animation.Animator
import app.core.SimpleAnimatorListener
import app.model.LoadFinishedEvent

class AnimationEndAdapter : SimpleAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        LoadFinishedEvent()
    }
}
