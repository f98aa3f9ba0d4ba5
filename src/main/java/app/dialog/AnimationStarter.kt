/*
 * Replays the five rating star Lottie animations from the start, each starting 100 ms after the
 * previous one.
 */
package app.dialog

import com.airbnb.lottie.LottieAnimationView
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

class AnimationStarter(private val fragment: RateBookingDialogFragment) : Runnable {
    override fun run() {
        // Does nothing if the fragment has no view; star views that cannot be found are skipped.
        val root = fragment.view ?: return
        STARS.forEachIndexed { index, id ->
            root.findViewById<LottieAnimationView>(id)?.let { star ->
                star.progress = 0f
                // The delay grows with position: index 0 starts at once and index 4 starts after
                // 400 ms.
                star.postDelayed({ star.playAnimation() }, index * STAR_DELAY)
            }
        }
    }

    companion object {
        private const val STAR_DELAY = 100L
        private val STARS = intArrayOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5)
    }
}
