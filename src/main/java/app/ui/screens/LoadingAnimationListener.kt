/*
 * Shows the web and loading layouts when the animation starts. When it ends, only the loading
 * layout is hidden and the web layout stays visible.
 */
package app.ui.screens

import android.animation.Animator
import android.view.View
import app.core.AnimatorListenerAdapter

class LoadingAnimationListener(
    private val fragment: PlaceBookingFragment
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        if (fragment.binding != null) {
            fragment.binding!!.webLayout.visibility = View.VISIBLE
            fragment.binding!!.loadingLayout.visibility = View.VISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        // The null-aware chain does nothing if the binding is already gone when the animation
        // ends.
        fragment.binding?.loadingLayout?.visibility = View.GONE
    }
}
