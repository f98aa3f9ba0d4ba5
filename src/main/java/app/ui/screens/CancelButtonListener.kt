/*
 * Makes a media card's cancel button visible as soon as the animation starts, using the binding
 * held by the booking fragment.
 */
package app.ui.screens

import android.animation.Animator
import android.view.View
import app.core.AnimatorListenerAdapter
import app.ui.binding.MediaCardBinding

// --- CANCEL BUTTON LISTENER ---
class CancelButtonListener(
    private val fragment: PlaceBookingFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        // A null binding ends the callback without changing any view.
        val binding = fragment.binding ?: return
        (binding as MediaCardBinding).cancelBtn.visibility = View.VISIBLE
    }
}
