/*
 * Waits for a GIF animation to finish, then, after 100 ms on the calling thread's looper, stops
 * the GIF and shows the booking, popping back to the tag the fragment's parameters hold under
 * POP_TO_TAG.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Handler
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.PresentationController
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable

class PopDelayCallback(private val fragment: BookingConfirmationFragment, private val timer: GifDrawable, private val booking: BookingContent) : AnimationListener {
	override fun onAnimationCompleted(timerId: Int) {
		Handler().postDelayed({
			timer.stop()
			// Throws if the parameters hold no POP_TO_TAG string.
			val popToTag = fragment.parameters.getString("POP_TO_TAG")!!
			PresentationController.instance.showBooking(booking, popToTag)
		}, 100)
	}
}
