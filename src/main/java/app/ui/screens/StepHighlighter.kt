package app.ui.screens

import app.ui.binding.BookingDetailsScreenBinding

/**
 * Highlights the current step (counted from 1) of the five step animations:
 * it is shown at full opacity and played, while the other steps are dimmed
 * to at most half opacity.
 */
class StepHighlighter(
    private val fragment: BookingDetailsFragment,
    private val step: Int,
) : Runnable {
    override fun run() {
        val b = fragment.binding!! as BookingDetailsScreenBinding
        val lottieViews = arrayOf(
            b.animationOne,
            b.animationTwo,
            b.animationThree,
            b.animationFour,
            b.animationFive,
        )
        for ((i, anim) in lottieViews.withIndex()) {
            // Steps count from 1, so step 3 matches index 2. A step outside 1 to 5 plays nothing
            // and only dims.
            val isCurrent = (i == step - 1)
            if (isCurrent) {
                anim.alpha = 1.0f
                anim.playAnimation()
            } else {
                // Views already fainter than half keep their alpha.
                if (anim.alpha > 0.5f) {
                    anim.alpha = 0.5f
                }
            }
        }
    }
}
