/*
 * Gives empty bodies for the three view Animation callbacks, so subclasses override only the ones
 * they need.
 */
package app.core

import android.view.animation.Animation

open class AnimationListenerAdapter : Animation.AnimationListener
{
    override fun onAnimationStart(animation: Animation)
    {}

    override fun onAnimationEnd(animation: Animation)
    {}

    override fun onAnimationRepeat(animation: Animation)
    {}
}
