/*
 * Animates a card between shown and hidden by scaling X, Y and alpha together between 0 and 1 over
 * 150 ms, or jumps straight to the end values when the view cannot animate. The showing and hiding
 * flags are true only while an animation runs. The hidden flag records the settled state, written
 * by each animation's end callback or by the instant branch. Any running set is cancelled before a
 * new one is built, so show and hide may be called in any order and repeatedly.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.core.AnimatorListenerAdapter
import com.google.android.material.card.MaterialCardView
import androidx.interpolator.view.animation.FastOutLinearInInterpolator

class FloatingButton(context: Context, attrs: AttributeSet?) : MaterialCardView(context, attrs, 0) {
    private var hiding = false
    private var showing = false
    private var hidden = false
    private var currentAnimator: AnimatorSet? = null

    fun show() {
        // Runs only if not already showing and the card is hidden or on its way out, so a show
        // during a hide reverses it while a second show during a show is ignored.
        if (!showing && (hidden || hiding)) {
            if (currentAnimator != null && currentAnimator!!.isRunning) {
                // Cancelling makes the old set's end callback run first, so its flag and property
                // writes land before the new flags below are set.
                currentAnimator!!.cancel()
            }
            if (canAnimate()) {
                showing = true
                hiding = false

                val alpha = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)
                val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0f, 1f)
                val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f, 1f)

                currentAnimator = AnimatorSet().apply {
                    duration = 150
                    interpolator = FastOutLinearInInterpolator()

                    playTogether(scaleX, scaleY, alpha)

                    addListener(object : AnimatorListenerAdapter() {

                        override fun onAnimationStart(animation: Animator) {
                            // A finished hide leaves the view GONE, so it must be made visible as
                            // soon as the grow begins.
                            visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            hiding = false
                            showing = false
                            hidden = false

                            this@FloatingButton.alpha = 1f
                            this@FloatingButton.scaleX = 1f
                            this@FloatingButton.scaleY = 1f
                        }
                    })
                }

                currentAnimator!!.start()

            } else {
                hiding = false
                showing = false
                hidden = false

                alpha = 1f
                scaleX = 1f
                scaleY = 1f
                visibility = View.VISIBLE
            }
        }
    }

    fun hide() {
        // Mirrors show: proceeds when the card is shown or still growing, and is ignored while a
        // hide is already under way.
        if (!hiding && (!hidden || showing)) {
            if (currentAnimator != null && currentAnimator!!.isRunning) {
                currentAnimator!!.cancel()
            }

            if (canAnimate()) {
                hiding = true
                showing = false

                val alpha = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
                val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0f)
                val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0f)

                currentAnimator = AnimatorSet().apply {
                    duration = 150
                    interpolator = FastOutLinearInInterpolator()

                    playTogether(scaleX, scaleY, alpha)

                    addListener(object : AnimatorListenerAdapter() {

                        override fun onAnimationEnd(animation: Animator) {
                            hiding = false
                            showing = false
                            hidden = true

                            this@FloatingButton.alpha = 0f
                            this@FloatingButton.scaleX = 0f
                            this@FloatingButton.scaleY = 0f
                            visibility = View.GONE
                        }
                    })
                }

                currentAnimator!!.start()

            } else {
                hiding = false
                showing = false
                hidden = true

                alpha = 0f
                scaleX = 0f
                scaleY = 0f
            }
        }
    }

    /**
     * Animation needs a measured view, so before layout and in the layout editor the instant
     * branches are used instead.
     */
    override fun canAnimate(): Boolean {
        return isLaidOut && !isInEditMode
    }
}
