/*
 * Gesture handling for a SwipeLayout: horizontal scrolls stop the parent from intercepting
 * touches, and a tap on an open layout settles its card.
 */
package app.eventbus.index.ui.controls

import android.view.GestureDetector
import android.view.MotionEvent
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout
import kotlin.math.abs

class SwipeGestureListener(private val layout: SwipeLayout) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Horizontal movement wins only when strictly larger, so dx 10 with dy 10 returns false
        // and leaves the parent free to intercept.
        if (abs(distanceX) > abs(distanceY)) {
            layout.parent?.requestDisallowInterceptTouchEvent(true)
            return true
        }
        return false
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (!layout.isClosed()) {
            layout.settleDragCard()
            return true
        }
        return false
    }
}
