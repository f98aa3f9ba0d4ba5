package com.ralvirex.premiumapp3.ui.fragments

import android.os.Handler
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.PresentationController
import s.a.a.a
import s.a.a.c

class PopDelayCallback(private val fragment: BookingConfirmationFragment, private val timer: c, private val booking: BookingContent) : a {
	override fun a(timerId: Int) {
		Handler().postDelayed({
			timer.stop()
			val popToTag = fragment.parameters.getString("POP_TO_TAG")!!
			PresentationController.instance.showBooking(booking, popToTag)
		}, 100)
	}
}
