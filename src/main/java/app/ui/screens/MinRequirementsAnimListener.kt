/*
 * Animator listener that, as soon as the animation starts, hides the fragment's progress view and
 * shows either its web view (success) or its error title, description and retry views (failure).
 */
package app.ui.screens

import android.animation.Animator
import android.view.View
import app.core.AnimatorListenerAdapter

class MinRequirementsAnimListener(
    val fragment: MinimumRequirementsFragment,
    val success: Boolean
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        // The binding is dereferenced with !!, so the fragment's view must still exist when the
        // animation starts.
        fragment.binding!!.minRequirementsProgress.visibility = View.GONE
        if (success) {
            fragment.binding!!.minRequirementsWebView.visibility = View.VISIBLE
        } else {
            fragment.binding!!.minRequirementsErrorDescription.visibility = View.VISIBLE
            fragment.binding!!.minRequirementsErrorTitle.visibility = View.VISIBLE
            fragment.binding!!.minRequirementsRetry.visibility = View.VISIBLE
        }
    }
}
