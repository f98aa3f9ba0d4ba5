/*
 * Drag rules for a SwipeLayout's card. Only the drag card moves, and only sideways, within the
 * per-side enable flags and clamping. Offset and drag state are mirrored into the layout.
 */
package app.eventbus.index.ui.controls

import android.view.View
import androidx.customview.widget.ViewDragHelper
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout.Companion.getMaxOffset
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout.Companion.notifyActionsIfSettled
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout.Companion.vibrate
import kotlin.math.abs

class SwipeDragCallback(private val layout: SwipeLayout) : ViewDragHelper.Callback() {
    override fun tryCaptureView(child: View, pointerId: Int): Boolean {
        // Nothing can be captured while swiping is disabled.
        return layout.enabledSwipe && child === layout.dragCard
    }

    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
        // A positive left needs leftEnabled and a negative one needs rightEnabled. For example,
        // left 40 with leftEnabled false returns 0; otherwise clamping applies.
        if ((left > 0 && !layout.leftEnabled) || (left < 0 && !layout.rightEnabled)) return 0
        return SwipeLayout.clampHorizontal(layout, left)
    }

    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
        return child.top
    }

    override fun getViewHorizontalDragRange(child: View): Int {
        return layout.getMaxOffset()
    }

    override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        val previous = layout.offset
        layout.offset = left
        // Vibrates only on arriving at the limit: with a maximum of 200, moving from 190 to 200
        // vibrates, but staying at 200 does not.
        if (previous != left && abs(left) == layout.getMaxOffset()) layout.vibrate()
    }

    override fun onViewDragStateChanged(state: Int) {
        layout.swipeState = state
    }

    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        // Notifies actions from the released position, then settles the card.
        layout.notifyActionsIfSettled()
        layout.settleDragCard()
    }
}
