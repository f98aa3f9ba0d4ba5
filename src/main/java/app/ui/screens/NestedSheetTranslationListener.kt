package app.ui.screens

import android.animation.ValueAnimator
import app.ui.binding.BookingDetailsScreenBinding

/**
 * Moves the bottom sheet of the host's fragment along the Y axis with the
 * animated value. Kinds 0, 1 and 2 behave alike; any other kind fails.
 */
class NestedSheetTranslationListener(
    private val kind: Int,
    private val sheetState: Int,
    private val host: Any
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0, 1, 2 -> {
                // The host must be a BookingDetailsFragment, or the cast fails. A null binding,
                // such as after the view is gone, skips the frame.
                val binding = (host as BookingDetailsFragment).binding
                if (binding != null) {
                    (binding as BookingDetailsScreenBinding).bottomSheet.translationY = animation.animatedValue as Float
                }
            }
            else -> throw NullPointerException()
        }
    }
}
