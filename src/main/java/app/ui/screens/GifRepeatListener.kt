/*
 * On a repeat of the fragment's Lottie animation, this cancels it and then calls
 * navigateAfterBooking. The call comes either after a 100 ms delay or after the success GIF
 * finishes a loop and a further 100 ms pass.
 */
package app.ui.screens

import android.animation.Animator
import android.os.Handler
import android.view.View
import app.core.AnimatorListenerAdapter
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable

class GifRepeatListener(
    private val fragment: PlaceBookingFragment,
    private val delayNavigation: Boolean
) : AnimatorListenerAdapter() {
    override fun onAnimationRepeat(animation: Animator) {
        // This skips the work when the view is gone or the fragment is not resumed, so no
        // navigation starts off screen.
        if (fragment.binding == null || !fragment.isResumed) return

        fragment.binding!!.animation.cancelAnimation()
        if (delayNavigation) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    fragment.navigateAfterBooking()
                }
            }, 100L)
        } else {
            // If the success view's drawable is not a GifDrawable, the cast throws and navigation
            // happens at once, so the booking flow still moves on.
            try {
                fragment.binding!!.successAnimation.visibility = View.VISIBLE
                val gif = fragment.binding!!.successAnimation.drawable as GifDrawable
                // navigate shortly after the success GIF completes a loop
                gif.addAnimationListener(object : AnimationListener {
                    override fun onAnimationCompleted(loopNumber: Int) {
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                // Stopping the GIF keeps it from looping on after navigation.
                                gif.stop()
                                fragment.navigateAfterBooking()
                            }
                        }, 100)
                    }
                })
                gif.start()
            } catch (e: Exception) {
                fragment.navigateAfterBooking()
            }
        }
    }
}
