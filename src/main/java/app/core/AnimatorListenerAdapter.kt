/*
 * Implements every Animator listener callback as a no-op, so subclasses override only the start,
 * end, cancel or repeat hooks they need.
 */
package app.core

import android.animation.Animator

open class AnimatorListenerAdapter : Animator.AnimatorListener
{
    override fun onAnimationRepeat(animation: Animator)
    {}

    override fun onAnimationEnd(animation: Animator)
    {}

    override fun onAnimationCancel(animation: Animator)
    {}

    override fun onAnimationStart(animation: Animator)
    {}
}
