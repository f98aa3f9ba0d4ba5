/*
 * Implements a swipeable row in which the dragCard child slides horizontally over two backgrounds,
 * using a ViewDragHelper and a gesture detector whose callbacks receive this layout. Touches are
 * accepted only when they fall vertically within dragCard, or while a drag or settle is under way.
 * Accepted events go to both the detector and the drag helper. Companion helpers clamp the card
 * position and switch which background is visible by direction. They also report full-open
 * positions to actionsListener and vibrate during a drag. The helpers are created in
 * onFinishInflate, so that must run before any touch or computeScroll.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.eventbus.index.ui.controls.SwipeDragCallback
import app.eventbus.index.ui.controls.SwipeGestureListener

import androidx.core.view.GestureDetectorCompat
import androidx.customview.widget.ViewDragHelper

class SwipeLayout(
    context: Context,
    val attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    companion object {
        private val DEFAULT_ACTION_WIDTH = Utility.dpToPx(80)

        /**
         * The maximum distance in either direction is the swipe width.
         */
        @JvmStatic
        fun SwipeLayout.getMaxOffset(): Int = getSwipeWidth()

        /**
         * Positive left shows defaultBackground and clamps to the swipe width; zero or negative
         * shows removeBackground and clamps to minus that width. Example: with a width of 955,
         * left 1200 → 955, left −300 → −300, left −2000 → −955.
         */
        @JvmStatic
        fun clampHorizontal(view: SwipeLayout, left: Int): Int {
            return if (left > 0) {
                view.apply {
                    defaultBackground!!.visibility = View.VISIBLE
                    removeBackground!!.visibility = View.GONE
                }
                view.getSwipeWidth().let { width ->
                    if (left > width) width else left
                }
            } else {
                view.apply {
                    defaultBackground!!.visibility = View.GONE
                    removeBackground!!.visibility = View.VISIBLE
                }
                (-view.getSwipeWidth()).let { width ->
                    if (left < width) width else left
                }
            }
        }

        @JvmStatic
        fun SwipeLayout.notifyActionsIfSettled() {
            if (!isClosed()) {
                when {
                    offset == getMaxOffset() -> {
                        actionsListener.invoke(1)
                    }
                    offset == -getMaxOffset() -> {
                        actionsListener.invoke(2)
                    }
                }
            }
        }

        @JvmStatic
        fun SwipeLayout.vibrate() {
            if (swipeState == 1) {
                (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        it.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        it.vibrate(VibrationEffect.createOneShot(50L, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        it.vibrate(50L)
                    }
                }
            }
        }
    }

    // called with 1 when the card settles at the full positive offset, 2 at the full negative one
    var actionsListener: (Int) -> Unit = {}
    var dragCard: View? = null
    var defaultBackground: View? = null
    var removeBackground: View? = null
    var defaultButton: View? = null
    var removeButton: View? = null
    var enabledSwipe = true
    var leftEnabled = true
    var rightEnabled = true

    /**
     * Signed horizontal card offset; 0 means closed, and its sign selects the action code.
     */
    var offset = 0
    var layoutWidth = 0

    private val gestureListener = SwipeGestureListener(this)
    private val dragCallback = SwipeDragCallback(this)

    /**
     * Starts at 0 (idle) and is compared against ViewDragHelper state constants.
     */
    var swipeState = 0
    private lateinit var gestureDetector: GestureDetectorCompat
    private lateinit var dragHelper: ViewDragHelper

    private var disallowIntercept = false

    /**
     * Uses the width of the R.id.card view minus 15 dp, truncated to Int, so it depends on that
     * view having been laid out.
     */
    private fun getSwipeWidth(): Int {
        return (findViewById<View>(R.id.card).width.minus(Utility.dpToPx(15))).toInt()
    }

    override fun computeScroll() {
        // Advances the settle animation one frame and keeps requesting frames until the helper
        // reports it is done.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation()
        }
    }

    fun settleDragCard() {
        // Slides the card back to x = 0 at its current top; computeScroll then drives the
        // animation.
        dragHelper.smoothSlideViewTo(dragCard!!, 0, dragCard!!.top)
        postInvalidateOnAnimation()
    }

    fun findTouchedView(event: MotionEvent, group: ViewGroup?): View? {
        // Depth-first search: it returns the first ViewGroup, starting with group itself, whose
        // onInterceptTouchEvent accepts the event, or null if none does. A null group throws.
        if (group!!.onInterceptTouchEvent(event)) {
            return group
        }
        for (index in 0 until group.childCount) {
            val child = group.getChildAt(index)
            if (child is ViewGroup) {
                findTouchedView(event, child)
                    ?.let { return it }
            }
        }
        return null
    }

    fun isClosed(): Boolean {
        return offset == 0
    }

    /**
     * Checks only the vertical axis, in screen coordinates. With the card top at 200 and a height
     * of 100, rawY from 201 to 299 counts as inside.
     */
    fun isTouchInCard(event: MotionEvent): Boolean {
        return dragCard!!.let {
            intArrayOf(0, 0).let { xy ->
                it.getLocationOnScreen(xy)
                xy[1] to xy[1] + it.measuredHeight
            }
        }.let {
            it.first + 1 <= event.rawY.toInt() && it.second > event.rawY.toInt()
        }
    }

    override fun onFinishInflate() {
        dragCard = findViewById(R.id.dragCard)
        defaultBackground = findViewById(R.id.defaultBackground)
        removeBackground = findViewById(R.id.removeBackground)
        defaultButton = findViewById(R.id.defaultBtn)
        removeButton = findViewById(R.id.removeBtn)
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback)
        gestureDetector = GestureDetectorCompat(context, gestureListener)
        super.onFinishInflate()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // When a child has asked not to be intercepted, a touch inside an intercepting
        // descendant's bounds is left to that descendant.
        if (disallowIntercept) {
            (dragCard as? ViewGroup)?.let { card ->
                val view = findTouchedView(event, card)
                val point = Point(event.x.toInt(), event.y.toInt())
                if (view != null &&
                    point.y >= view.top && point.y < view.bottom &&
                    point.x >= view.left && point.x < view.right
                ) {
                    return false
                }
            }
        }
        return if (isTouchInCard(event)) {
            dragHelper.shouldInterceptTouchEvent(event)
        } else {
            false
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        layoutWidth = w
        super.onSizeChanged(w, h, oldw, oldh)

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Continuing while dragging or settling keeps a drag alive after the finger leaves the
        // card's vertical band.
        return if (isTouchInCard(event) ||
            swipeState == ViewDragHelper.STATE_DRAGGING ||
            swipeState == ViewDragHelper.STATE_SETTLING
        ) {
            gestureDetector.onTouchEvent(event)
            dragHelper.processTouchEvent(event)
            return true
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * Records the flag so onInterceptTouchEvent can honour it per event.
     */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
        this.disallowIntercept = disallowIntercept
    }

    /**
     * Replaces any previous listener rather than adding to it.
     */
    fun setOnActionsListener(actionsListener: (Int) -> Unit) {
        this.actionsListener = actionsListener
    }
}
