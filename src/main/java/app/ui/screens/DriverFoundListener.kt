/*
 * This animation update callback for PlaceBookingFragment acts once the animation passes a set
 * fraction. It then shows a bold driver-found message in the switcher and calls the fragment's
 * Lottie colour and success-animation helpers.
 */
package app.ui.screens

import android.animation.ValueAnimator
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

class DriverFoundListener(
    private val fragment: PlaceBookingFragment,
    private val showMessage: Boolean
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Updates can still arrive after the view is destroyed, and a null binding ends them here.
        if (fragment.binding == null) return
        // This runs only when showMessage is false and the animation is past 29%. It fires on
        // every later frame too, so the text and calls repeat until the animation stops.
        if (!showMessage && animation.animatedFraction > 0.29f) {
            val message = fragment.getString(R.string.we_found_your_driver)
            val spannableMessage = SpannableString(message)
            spannableMessage.setSpan(StyleSpan(Typeface.BOLD), 0, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            fragment.binding!!.switcher.setText(spannableMessage)
            fragment.applyLottieColors()
            fragment.hideSuccessAnimation()
        }
    }
}
