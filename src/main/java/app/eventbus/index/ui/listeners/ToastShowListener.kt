/*
 * Marks the toast visible and animating while its show animation runs.
 */
package app.eventbus.index.ui.listeners

import android.view.View
import android.view.animation.Animation
import app.core.AnimationListenerAdapter
import com.ralvirex.premiumapp3.ui.controls.FallDownToast

class ToastShowListener(private val toast: FallDownToast) : AnimationListenerAdapter() {
    override fun onAnimationStart(animation: Animation) {
        toast.animating = true
        // Made visible at the start so the animation plays on a shown view.
        toast.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        toast.animating = false
    }
}
