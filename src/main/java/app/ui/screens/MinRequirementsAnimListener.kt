package app.ui.screens

import android.animation.Animator
import android.view.View
import app.core.AnimatorListenerAdapter

class MinRequirementsAnimListener(
    val fragment: MinimumRequirementsFragment,
    val success: Boolean
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        fragment.binding!!.progress.visibility = View.GONE
        if (success) {
            fragment.binding!!.webView.visibility = View.VISIBLE
        } else {
            fragment.binding!!.subtitle.visibility = View.VISIBLE
            fragment.binding!!.titleText.visibility = View.VISIBLE
            fragment.binding!!.actionButton.visibility = View.VISIBLE
        }
    }
}
