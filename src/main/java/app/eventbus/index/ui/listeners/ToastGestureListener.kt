/*
 * Dismisses the toast on a fast upward fling made while the toast is being touched.
 */
package app.eventbus.index.ui.listeners

import android.view.GestureDetector
import android.view.MotionEvent
import com.ralvirex.premiumapp3.ui.controls.FallDownToast

class ToastGestureListener(private val toast: FallDownToast) : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Upward flings have negative Y velocity, so -1500 px/s dismisses the toast and -800 does
        // not.
        if (toast.touchActive && velocityY < -FLING_VELOCITY) {
            toast.pendingHide = true
            toast.dismiss()
            return true
        }
        return false
    }

    companion object {
        private const val FLING_VELOCITY = 1000f
    }
}
