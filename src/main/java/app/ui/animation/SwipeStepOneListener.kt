/*
 * When one animation ends, starts the next on the layout's drag card, so steps chain; if dragCard
 * is null, the chain stops there.
 */
package app.ui.animation

import android.view.animation.Animation
import app.core.AnimationListenerAdapter
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout

class SwipeStepOneListener(private val cardView: SwipeLayout, private val next: Animation) : AnimationListenerAdapter() {
    override fun onAnimationEnd(animation: Animation) {
        cardView.dragCard?.startAnimation(next)
    }
}
