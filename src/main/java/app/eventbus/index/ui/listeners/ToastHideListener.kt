/*
 * Tracks the hide animation and shows the next queued toast once it ends.
 */
package app.eventbus.index.ui.listeners

import android.view.animation.Animation
import app.core.AnimationListenerAdapter
import com.ralvirex.premiumapp3.ui.controls.FallDownToast

class ToastHideListener(private val toast: FallDownToast) : AnimationListenerAdapter() {
    override fun onAnimationStart(animation: Animation) {
        toast.animating = true
    }

    override fun onAnimationEnd(animation: Animation) {
        FallDownToast.reset(toast)
        // Shows the head of the queue without removing it here.
        if (toast.toastQueue.isNotEmpty()) toast.show(toast.toastQueue[0])
    }
}
