/*
 * Shows three full-size rounded rectangles that grow from half to two and a half times their size
 * while fading from half opacity to transparent. They are staggered so a new ripple begins every
 * third of the 3000 ms cycle. All three child views draw with the one Paint held by the outer
 * layout, so setColour recolours every ripple at once. Animators are rebuilt on each start, and
 * the running flag makes repeated start or stop calls do nothing.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import com.ralvirex.premiumapp3.utils.Utility

class RippleBackground(context: Context, val attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val paint: Paint
    private val animators = ArrayList<Animator>()
    private var running: Boolean = false
    private val rippleViews = ArrayList<RippleView>()

    init {
        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.WHITE
        }

        var rippleView: RippleView
        // The same params object is shared by every child: each ripple fills the layout and is
        // centred, so scaling grows around the middle.
        val rippleParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        rippleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

        for (i in 0..2) {
            rippleView = RippleView(context)
            // Ripples stay invisible until start, so nothing shows before the animation runs.
            rippleView.visibility = View.INVISIBLE
            addView(rippleView, rippleParams)
            rippleViews.add(rippleView)
        }

        createAnimators()
    }

    private fun createAnimators() {
        animators.clear()

        for (i in 0..2) {
            val rippleView = rippleViews[i]

            // Stagger each ripple by a third of the cycle
            val delay = ((1 - i / 3f) * DURATION).toLong()

            var scaleXAnimator =
                ObjectAnimator.ofFloat(rippleView, View.SCALE_X, 0.5f, 2.5f).apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.RESTART
                    currentPlayTime = delay
                    duration = DURATION
                }
            animators.add(scaleXAnimator)

            var scaleYAnimator =
                ObjectAnimator.ofFloat(rippleView, View.SCALE_Y, 0.5f, 2.5f).apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.RESTART
                    currentPlayTime = delay
                    duration = DURATION
                }
            animators.add(scaleYAnimator)

            var alphaAnimator =
                ObjectAnimator.ofFloat(rippleView, View.ALPHA, 0.5f, 0f).apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.RESTART
                    currentPlayTime = delay
                    duration = DURATION
                }
            animators.add(alphaAnimator)
        }
    }

    fun start() {
        if (!running) {
            for (rippleView in rippleViews) {
                rippleView.visibility = View.VISIBLE
            }
            // Fresh animators are built here because stop has ended the previous ones.
            createAnimators()

            for (animator in animators) {
                animator.start()
            }

            running = true
        }
    }

    fun stop() {
        if (running) {
            for (animator in animators) {
                animator.end()
            }

            running = false
        }
    }

    fun setColour(colour: Int) {
        paint.color = colour
        invalidate()
        for (rippleView in rippleViews) {
            rippleView.invalidate()
        }
    }

    companion object {
        private const val DURATION: Long = 3000
        /**
         * A 4 dp radius, computed once when the companion is initialised and shared by all ripple
         * views.
         */
        private val cornerRadius = Utility.dpToPx(4).toFloat()
    }

    inner class RippleView(context: Context) : View(context) {
        /**
         * Fills the whole view using the outer layout's shared paint and corner radius; the
         * visible growth comes from the scale animators, not from changing bounds.
         */
        override fun onDraw(canvas: Canvas) {
            val width = width.toFloat()
            val height = height.toFloat()
            canvas.drawRoundRect(0f, 0f, width, height, cornerRadius, cornerRadius, paint)
        }
    }
}
