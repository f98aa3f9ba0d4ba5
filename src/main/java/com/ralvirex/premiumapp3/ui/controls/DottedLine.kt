/*
 * Draws a vertical line of filled dots down the horizontal center of the view, in R.color.dots
 * until setColour replaces the color. PathDashPathEffect stamps a circle of radius dividerSize
 * every dividerGap pixels along the line. The view is drawn on a software layer.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

class DottedLine(context: Context, val attrs: AttributeSet?) : View(context, attrs, 0) {
    private val paint = Paint()
    private var dividerSize = 0
    private var dividerGap = 0

    init {
        paint.color = ContextCompat.getColor(context, R.color.dots)
        dividerSize = resources.getDimensionPixelSize(R.dimen.divider_size_vert)
        dividerGap = resources.getDimensionPixelSize(R.dimen.divider_gap_vert)
        paint.style = Paint.Style.FILL_AND_STROKE

        val dash = Path()
        dash.addCircle(0f, 0f, dividerSize.toFloat(), Path.Direction.CW)
        paint.pathEffect = PathDashPathEffect(dash, dividerGap.toFloat(), 0f, PathDashPathEffect.Style.TRANSLATE)

        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        // trims the line so it ends on a whole dot step
        var cut = (height - paddingTop) % (dividerSize + dividerGap)

        canvas.drawLine(width / 2f, paddingTop.toFloat() + dividerGap, width / 2f, (height - paddingTop).toFloat() - cut, paint)
    }

    /**
     * invalidate makes onDraw run again with the new paint color.
     */
    fun setColour(@ColorInt color: Int) {
        paint.color = color

        invalidate()
    }
}
