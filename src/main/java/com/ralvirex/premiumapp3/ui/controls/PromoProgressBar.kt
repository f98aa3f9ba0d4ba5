/*
 * Draws an animated vector spinner and tints it with a sweep gradient that turns the opposite way
 * to the drawable. startSpin starts the drawable's own animation and a repeating animator that
 * sweeps the rotation field from 0 to 360 degrees every 4444 ms. onDraw reads that angle, rotating
 * the canvas one way for the drawable and the other way for a gradient rectangle. The animator is
 * cancelled on detach and started again from the beginning on reattach.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.SweepGradient
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

class PromoProgressBar(context: Context, val attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var rotation = 0f
    private lateinit var gradientColors: IntArray
    private var lastCenterX: Float? = null
    private var lastCenterY: Float? = null
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var spinAnimator: ValueAnimator? = null

    init {
        // The first and last stops are the same colour so the sweep has no visible seam where 360
        // degrees meets 0.
        gradientColors = intArrayOf(
            SettingsController.primaryColour(),
            SettingsController.secondaryColour(),
            SettingsController.tertiaryColour(),
            SettingsController.primaryColour()
        )

        // Make sure the correct transfer mode is used if filling the whole rect in onDraw
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // SRC_ATOP keeps the destination alpha, so the gradient rectangle shows only where the
        // drawable has already painted.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

        setImageResource(R.drawable.progress_indeterminate_anim)
    }

    fun startSpin() {
        val drawable = drawable
        if (drawable is AnimatedVectorDrawableCompat) {
            drawable.start()
        } else if (drawable is AnimatedVectorDrawable) {
            drawable.start()
        }

        // Cancelling any earlier animator keeps repeated calls from running two sweeps at once.
        spinAnimator?.cancel()
        spinAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            addUpdateListener { animation ->
                rotation = animation.animatedValue as Float
            }

            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = 4444
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        spinAnimator?.let { if (!it.isStarted) it.start() }
    }

    override fun onDetachedFromWindow() {
        spinAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val saveCount = canvas.saveCount
        canvas.save()

        val cx = width / 2f
        val cy = height / 2f

        // Rebuild the gradient only when the centre moves
        if (lastCenterX != cx || lastCenterY != cy) {
            paint.shader = SweepGradient(cx, cy, gradientColors, null)
            lastCenterX = cx
            lastCenterY = cy
        }

        canvas.rotate(-rotation, cx, cy)

        val curDrawable = drawable
        curDrawable.setBounds(0, 0, width, height)
        curDrawable.draw(canvas)

        // After the drawable was drawn at minus the angle, adding twice the angle leaves the
        // gradient at plus the angle; at 90 degrees the drawable sits at -90 and the gradient at
        // +90.
        canvas.rotate(rotation * 2f, cx, cy)

        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        canvas.rotate(-rotation, cx, cy)

        canvas.restoreToCount(saveCount)
    }
}
