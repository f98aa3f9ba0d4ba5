/*
 * Hosts an inflated navigation button layout in a frame that can shrink and fade itself out over
 * 150 ms, or jump to the hidden values when it cannot animate. The hiding, showing and hidden
 * flags follow the same rules as in FloatingButton. A hide is ignored while one is under way or
 * once settled, and a running set is cancelled before a new one starts. Click listeners are passed
 * to the overlay child rather than kept by the frame.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.core.AnimatorListenerAdapter
import app.ui.binding.NavigationButtonBinding
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import androidx.interpolator.view.animation.FastOutLinearInInterpolator

class NavigationButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding: NavigationButtonBinding
    private var enabled = false
    private var selected = false
    private var checked = false

    private var hiding = false
    private var showing = false
    private var hidden = false
    private var currentAnimator: AnimatorSet? = null
    private var pendingAnimator: AnimatorSet? = null

    init {
        // Inflating without attaching, then adding the result, makes the layout's root a single
        // child that the binding is built from.
        val view = LayoutInflater.from(context).inflate(R.layout.navigation_button, this, false)
        addView(view)
        binding = NavigationButtonBinding.bind(view)

        // The image is raised above its siblings in drawing order, and clipping is turned off so
        // the inflated child can draw past the frame's padding and bounds.
        binding.image.bringToFront()

        clipToPadding = false
        clipChildren = false
    }

    fun hide() {
        if (!hiding && (!hidden || showing)) {
            if (currentAnimator != null && currentAnimator!!.isRunning) {
                // Cancelling runs the old set's end callback first, so it cannot overwrite the
                // flags set below.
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

                            this@NavigationButton.alpha = 0f
                            this@NavigationButton.scaleX = 0f
                            this@NavigationButton.scaleY = 0f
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

    override fun canAnimate(): Boolean {
        return isLaidOut && !isInEditMode
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The frame keeps no listener of its own; taps reach the callback only through the overlay
        // view.
        binding.overlay.setOnClickListener(l)
    }
}
