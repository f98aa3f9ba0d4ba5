package app.ui.screens

import android.animation.ValueAnimator
import app.ui.binding.BookingDetailsScreenBinding

/**
 * Moves the bottom sheet of a [BookingDetailsFragment] along the Y axis with
 * the animated value. Kinds 0 and 1 behave alike; any other kind fails.
 */
class SheetTranslationListener(
    private val kind: Int,
    private val fragment: Any
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0, 1 -> {
                // Only a BookingDetailsFragment works here, or the cast fails. A null binding
                // means there is no sheet to move, so the frame is skipped.
                val binding = (fragment as BookingDetailsFragment).binding
                if (binding != null) {
                    (binding as BookingDetailsScreenBinding).bottomSheet.translationY = animation.animatedValue as Float
                }
            }
            else -> throw NullPointerException()
        }
    }
}
