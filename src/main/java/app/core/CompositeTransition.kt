/*
 * Animates a view's bounds, its transform and an ImageView's image matrix at once, because
 * ORDERING_TOGETHER starts all three children simultaneously.
 */
package app.core

import androidx.transition.ChangeBounds
import androidx.transition.ChangeImageTransform
import androidx.transition.ChangeTransform
import androidx.transition.TransitionSet

// Transition set made of three child transitions
class CompositeTransition : TransitionSet()
{
    init
    {
        ordering = TransitionSet.ORDERING_TOGETHER
        addTransition(ChangeBounds())
        addTransition(ChangeTransform())
        addTransition(ChangeImageTransform())
    }
}
