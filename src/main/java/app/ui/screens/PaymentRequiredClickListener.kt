/*
 * Forwards any click to the booking fragment as if its payment layout had been clicked, and
 * ignores it once the fragment's binding is null.
 */
package app.ui.screens

import android.view.View
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment

class PaymentRequiredClickListener(private val fragment: BookingFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val binding = fragment.binding ?: return
        fragment.onClick(binding.paymentLayout)
    }
}
