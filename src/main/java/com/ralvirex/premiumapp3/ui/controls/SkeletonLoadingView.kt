/*
 * Draws a rounded placeholder block with a light band that sweeps across it in a loop, for use
 * while content loads. The constructor reads optional XML attributes, builds three paints from the
 * resulting colours and width, and can start an infinite linear animator. Each animator tick
 * stores a 0–1 fraction in progress and invalidates the view. onDraw clips to the rounded bounds,
 * fills the base colour and paints the band at a position derived from that fraction times the
 * display width. The band wraps around so it re-enters on the left while leaving on the right.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import androidx.core.content.ContextCompat

class SkeletonLoadingView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs, 0) {
    companion object {
        /**
         * Pixel defaults, used when the matching attribute is absent.
         */
        private val DEFAULT_CORNER_RADIUS = Utility.dpToPx(5)
        private val DEFAULT_SHIMMER_WIDTH = Utility.dpToPx(120)

        // indices into R.styleable.SkeletonLoadingView
        private const val ATTR_AUTO_START = R.styleable.SkeletonLoadingView_skeletonAutoStart
        private const val ATTR_BASE_COLOR = R.styleable.SkeletonLoadingView_skeletonBaseColor
        private const val ATTR_DEEP_COLOR = R.styleable.SkeletonLoadingView_skeletonDeepColor
        private const val ATTR_DURATION = R.styleable.SkeletonLoadingView_skeletonDuration
        private const val ATTR_START_DELAY = R.styleable.SkeletonLoadingView_skeletonStartDelay
        private const val ATTR_SHIMMER_WIDTH = R.styleable.SkeletonLoadingView_skeletonShimmerWidth
        private const val ATTR_CORNER_RADIUS = R.styleable.SkeletonLoadingView_skeletonCornerRadius
    }

    /**
     * The update listener reads animatedFraction rather than the animated value, so progress stays
     * between 0 and 1 over each cycle.
     */
    private val animator =
        ValueAnimator.ofFloat(0f, 100f).apply {
            addUpdateListener {
                progress = it.animatedFraction
                // redraw with the new shimmer position
                invalidate()
            }
        }

    private var progress = 0f

    private var cornerRadius = DEFAULT_CORNER_RADIUS
    /**
     * These values are read once in init to build the paints and set up the animator, so assigning
     * them after construction does not change the paints or a running animation.
     */
    var shimmerWidth = DEFAULT_SHIMMER_WIDTH
    var baseColor = ContextCompat.getColor(context, R.color.loadingBase)
    var deepColor = ContextCompat.getColor(context, R.color.loadingDeep)
    var duration = 1500L
    var startDelay = 0L
    var autoStart = true

    private val rect = RectF()
    private val clipPath = Path()
    private val shaderMatrix = Matrix()
    private val basePaint: Paint
    private val forwardPaint: Paint
    private val reversePaint: Paint

    /**
     * The band travels across the full display width, not the view width, so views of different
     * widths sweep in step.
     */
    private var screenWidth = 0

    init {
        with(context.obtainStyledAttributes(attrs, R.styleable.SkeletonLoadingView)) {
            // Each attribute overrides its default only when the layout actually sets it.
            if (hasValue(ATTR_CORNER_RADIUS))
                cornerRadius =
                    getDimensionPixelOffset(ATTR_CORNER_RADIUS, DEFAULT_CORNER_RADIUS.toInt()).toFloat()
            if (hasValue(ATTR_DURATION))
                duration = getInt(ATTR_DURATION, 1500).toLong()
            if (hasValue(ATTR_START_DELAY))
                startDelay = getInt(ATTR_START_DELAY, 0).toLong()
            if (hasValue(ATTR_BASE_COLOR))
                baseColor = getColor(ATTR_BASE_COLOR, ContextCompat.getColor(context, R.color.loadingBase))
            if (hasValue(ATTR_DEEP_COLOR))
                deepColor = getColor(ATTR_DEEP_COLOR, ContextCompat.getColor(context, R.color.loadingDeep))
            if (hasValue(ATTR_SHIMMER_WIDTH))
                shimmerWidth =
                    getDimensionPixelOffset(ATTR_SHIMMER_WIDTH, DEFAULT_SHIMMER_WIDTH.toInt()).toFloat()
            if (hasValue(ATTR_AUTO_START))
                autoStart = getBoolean(ATTR_AUTO_START, true)
        }
        screenWidth = context.resources.displayMetrics.widthPixels
        basePaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = baseColor
        }

        // Forward and reverse gradients each span half the band width with opposite colour order,
        // so side by side they give base → deep → base across shimmerWidth.
        forwardPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            shader = LinearGradient(
                0f,
                0f,
                shimmerWidth / 2,
                0f,
                baseColor,
                deepColor,
                Shader.TileMode.CLAMP
            )
        }

        reversePaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            shader = LinearGradient(
                0f,
                0f,
                shimmerWidth / 2,
                0f,
                deepColor,
                baseColor,
                Shader.TileMode.CLAMP
            )
        }
        // Duration, delay, interpolator and repeat are set only on this path, which is also the
        // only place the animator is started.
        if (autoStart) {
            animator.duration = duration
            animator.startDelay = startDelay
            animator.interpolator = LinearInterpolator()
            animator.repeatCount = ValueAnimator.INFINITE
            animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops further invalidate calls once the view leaves the window.
        if (animator.isRunning) {
            animator.cancel()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        val maxWidth = width.toFloat()
        val maxHeight = height.toFloat()
        canvas?.apply {
            clipPath.apply {
                reset()
                rect.set(0f, 0f, maxWidth, maxHeight)
                addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
            }
            // The band rectangles have square corners, so this clip keeps them inside the rounded
            // outline.
            clipPath(clipPath)
        }
        canvas?.apply {
            rect.set(0f, 0f, maxWidth, maxHeight)
            drawRoundRect(rect, cornerRadius, cornerRadius, basePaint)
            // Band start is screenWidth × progress minus the view's x position. For example, with
            // a 1080 px display, progress 0.5 and x = 40, the left half runs from 500 to 500 +
            // shimmerWidth/2.
            rect.set(
                screenWidth * progress - x,
                0f,
                (screenWidth * progress - x) + shimmerWidth / 2,
                maxHeight
            )
            // Translating the shader to the rectangle's left edge makes the gradient start there;
            // without it the gradient stays anchored at 0 and CLAMP paints a solid colour.
            forwardPaint.shader.setLocalMatrix(
                shaderMatrix.apply { setTranslate(screenWidth * progress - x, 0f) })
            drawRoundRect(rect, 0f, 0f, forwardPaint)
            rect.set(
                (screenWidth * progress - x) + shimmerWidth / 2,
                0f,
                (screenWidth * progress - x) + shimmerWidth,
                maxHeight
            )
            // The same matrix object is reused and reset here to the start of the second half.
            reversePaint.shader.setLocalMatrix(
                shaderMatrix.apply {
                    setTranslate(
                        ((screenWidth * progress - x) + shimmerWidth / 2),
                        0f
                    )
                })
            drawRoundRect(rect, 0f, 0f, reversePaint)
            // True once the band's right edge, screenWidth × progress + shimmerWidth, passes the
            // display width. Example: 1080 px, width 120, progress 0.95 gives 1026 + 120 = 1146 >
            // 1080. A second copy is then drawn shifted left by screenWidth so the band re-enters
            // from the left.
            if (screenWidth - (screenWidth * progress + shimmerWidth) < 0) {
                rect.set(
                    (screenWidth * progress - x) - screenWidth,
                    0f,
                    ((screenWidth * progress - x) + shimmerWidth / 2) - screenWidth,
                    maxHeight
                )
                forwardPaint.shader.setLocalMatrix(
                    shaderMatrix.apply {
                        setTranslate(
                            screenWidth * progress - x - screenWidth,
                            0f
                        )
                    })
                drawRoundRect(rect, 0f, 0f, forwardPaint)
                rect.set(
                    ((screenWidth * progress - x) + shimmerWidth / 2) - screenWidth,
                    0f,
                    (screenWidth * progress - x) + shimmerWidth - screenWidth,
                    maxHeight
                )
                reversePaint.shader.setLocalMatrix(
                    shaderMatrix.apply {
                        setTranslate(
                            ((screenWidth * progress - x) + shimmerWidth / 2) - screenWidth,
                            0f
                        )
                    })
                drawRoundRect(rect, 0f, 0f, reversePaint)
            }
        }
    }
}
