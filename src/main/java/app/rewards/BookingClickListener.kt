/*
 * Passes the booking at a tapped row's current adapter position to the adapter's listener, or does
 * nothing when that position has no booking.
 */
package app.rewards

import android.view.View

class BookingClickListener(
    private val viewHolder: BookingListAdapter.BookingViewHolder,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val booking = viewHolder.adapter.getBookingAt(viewHolder.adapterPosition)
        booking?.let { viewHolder.adapter.listener(it) }
    }
}
