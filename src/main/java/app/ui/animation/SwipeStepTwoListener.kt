/*
 * At the end of this step, hides the default background, shows the remove background, then starts
 * the next animation on the drag card; any absent view is skipped.
 */
package app.ui.animation

import android.view.View
import android.view.animation.Animation
import app.core.AnimationListenerAdapter
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout

class SwipeStepTwoListener(private val cardView: SwipeLayout, private val next: Animation) : AnimationListenerAdapter() {
    override fun onAnimationEnd(animation: Animation) {
        cardView.defaultBackground?.visibility = View.GONE
        cardView.removeBackground?.visibility = View.VISIBLE
        cardView.dragCard?.startAnimation(next)
    }
}
