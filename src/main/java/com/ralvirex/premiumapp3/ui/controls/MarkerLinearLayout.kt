/*
 * Lets the layout's own touch handling run, but treats a press as cancelled once the finger moves
 * 10 pixels or more from the down point on either axis, returning false for that move.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class MarkerLinearLayout(context: Context, val attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var actionPerformed = super.onTouchEvent(event)

        if (actionPerformed && event.action == MotionEvent.ACTION_DOWN) {
            downX = event.x
            downY = event.y
        } else if (actionPerformed && event.action == MotionEvent.ACTION_MOVE) {
            val dx = Math.abs(downX - event.x)
            val dy = Math.abs(downY - event.y)

            // For example, a down at (100, 100) then a move to (105, 112) gives dy 12, so the
            // press is cancelled.
            if (dx < 10 && dy < 10) {
                actionPerformed = true
            } else {
                // Cancel the event due to a major move
                cancelPendingInputEvents()
                actionPerformed = false
            }
        }

        return actionPerformed
    }
}
