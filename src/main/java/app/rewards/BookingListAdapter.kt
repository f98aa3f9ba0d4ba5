/*
 * Lists bookings in a RecyclerView, showing either the current or the past list depending on a
 * flag. Each row gets a pickup box, a destination box and a click listener. A date header appears
 * only when the row's pickup calendar day differs from the row above it. Badges and dot styles
 * depend on whether the booking is current or cancelled. All index-based reads go through the
 * flag-selected list, so counts, ids and lookups always agree on one list.
 */
package app.rewards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.BookingListItemBinding
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.utils.DateUtility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import extensions.time.formatDateWithYear

class BookingListAdapter(
    val mContext: Context,
    val listener: (BookingContent) -> Unit,
) : RecyclerView.Adapter<BookingListAdapter.BookingViewHolder>() {
    /**
     * Both lists are filled by the caller; nothing here sorts or dedupes them, so date grouping
     * depends on their order.
     */
    val currentBookings = ArrayList<BookingContent>()
    val pastBookings = ArrayList<BookingContent>()
    /**
     * Selects which list getItemCount, getItemId, getBookingAt and binding read, so flipping it
     * changes every index-based read at once.
     */
    var useCurrentList = false

    /**
     * Bounds-checked lookup: returns null for -1 (the "previous" of row 0, or NO_POSITION) and for
     * positions at or past the end, e.g. size 3 and position 3 gives null.
     */
    fun getBookingAt(position: Int): BookingContent? {
        val list = getActiveList()

        return if (list.isNotEmpty() && position > -1 && position < list.size) {
            list[position]
        } else {
            null
        }
    }

    fun getActiveList(): ArrayList<BookingContent> = if (useCurrentList) currentBookings else pastBookings

    init {
        // Ids come from bookingId, so bookingId values must not repeat within the active list for
        // RecyclerView's stable-id tracking to hold.
        setHasStableIds(true)
    }

    override fun getItemCount() = getActiveList().size

    override fun getItemId(position: Int): Long {
        // Unlike getBookingAt this indexes directly, so an out-of-range position throws instead of
        // returning null.
        val booking = getActiveList()[position]

        return booking.bookingId.toLong()
    }

    override fun onBindViewHolder(
        holder: BookingViewHolder,
        position: Int,
    ) {
        // The row above is read only to decide whether this row starts a new pickup day; row 0
        // gets null here and always shows its header.
        val prevBooking = getBookingAt(position - 1)
        val booking = getBookingAt(position)!!

        // Compares year, month and day as each Calendar reports them; both bookings must carry a
        // pickupDate here, since both are asserted non-null.
        val samePickupDate =
            prevBooking?.let { prev ->
                with(prev.pickupDate!!) {
                    get(Calendar.YEAR) == booking.pickupDate!![Calendar.YEAR] &&
                        get(Calendar.MONTH) == booking.pickupDate!![Calendar.MONTH] &&
                        get(Calendar.DAY_OF_MONTH) == booking.pickupDate!![Calendar.DAY_OF_MONTH]
                }
            } ?: false

        if (!samePickupDate) {
            val pickupDate = booking.pickupDate

            // Classify the pickup day relative to today by calendar day
            val status =
                if (pickupDate != null) {
                    val now = Calendar.getInstance()
                    // Days are compared as whole day counts, so the time of day of either value
                    // never affects the outcome.
                    val today = dayIndex(now)
                    val tomorrow = today + 1
                    val yesterday = today - 1
                    val pickupDay = dayIndex(pickupDate)

                    // Order matters: with today = 20000, 20001 is TOMORROW, 19999 YESTERDAY, 19990
                    // PAST, 20006 (6 ahead) WITHIN_7_DAYS and 20007 BEYOND_7_DAYS; the "< 7" check
                    // only ever sees 2 to 6 days ahead.
                    when {
                        pickupDay == today -> DateUtility.DateStatus.TODAY
                        pickupDay == tomorrow -> DateUtility.DateStatus.TOMORROW
                        pickupDay == yesterday -> DateUtility.DateStatus.YESTERDAY
                        pickupDay < yesterday -> DateUtility.DateStatus.PAST
                        pickupDay - today < 7 -> DateUtility.DateStatus.WITHIN_7_DAYS
                        else -> DateUtility.DateStatus.BEYOND_7_DAYS
                    }
                } else {
                    // No pickup date gives no status, which falls to the else branch below and
                    // leaves the header text null.
                    null
                }

            with(holder.binding.pickupDate) {
                val text =
                    when (status) {
                        // Every label starts with one space.
                        DateUtility.DateStatus.YESTERDAY ->
                            " ${ApplicationInstance.instance!!.getString(R.string.booking_tag_yesterday_uppercase)}"
                        DateUtility.DateStatus.TODAY ->
                            " ${ApplicationInstance.instance!!.getString(R.string.booking_tag_today_uppercase)}"
                        DateUtility.DateStatus.TOMORROW ->
                            " ${ApplicationInstance.instance!!.getString(R.string.booking_tag_tomorrow_uppercase)}"
                        DateUtility.DateStatus.PAST -> " ${formatDateWithYear(pickupDate, null)}"
                        // Builds the long weekday name plus day of month, uppercased in the
                        // default locale, e.g. "FRIDAY 14" in an English locale.
                        DateUtility.DateStatus.WITHIN_7_DAYS -> {
                            val dayName =
                                pickupDate?.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
                                    ?: ""
                            val dayOfMonth = pickupDate?.get(Calendar.DAY_OF_MONTH)?.toString() ?: ""
                            " ${"$dayName $dayOfMonth".uppercase(Locale.getDefault())}"
                        }
                        DateUtility.DateStatus.BEYOND_7_DAYS -> " ${formatDateWithYear(pickupDate, null)}"
                        else -> null
                    }

                // The header is made visible even when text is null.
                this.text = text

                visibility = View.VISIBLE
            }
        } else {
            // Both branches set visibility explicitly because row views are recycled and may still
            // show a header from an earlier bind.
            holder.binding.pickupDate.visibility = View.GONE
        }

        // Pickup box always uses the hollow dot with the filled dot hidden.
        with(holder.binding.pickupBox) {
            title.setText(R.string.pickup_title)
            address.text = booking.fromAddress.addressLines
            address.visibility = View.VISIBLE

            dot.visibility = View.GONE
            dotHollow.visibility = View.VISIBLE
        }

        // Destination box hides its connector and divider and uses the filled dot; without a
        // destination it shows the "as directed" string.
        with(holder.binding.destinationBox) {
            title.setText(R.string.dropoff_title)
            address.text =
                if (booking.hasDestination()) {
                    booking.toAddress.addressLines
                } else {
                    mContext.getString(R.string.booking_list_screen_as_directed)
                }
            address.visibility = View.VISIBLE

            dottedLine.visibility = View.GONE
            div.visibility = View.GONE

            dot.visibility = View.VISIBLE
            dotHollow.visibility = View.GONE
        }

        // The listener resolves the position at click time rather than capturing the booking, so
        // it follows the row if items move.
        holder.binding.content.setOnClickListener(BookingClickListener(holder))

        // isCurrent is checked first, so a current booking shows only the active badge whatever
        // its bookingStatus is.
        if (booking.isCurrent) {
            with(holder.binding.activeBadge) {
                visibility = View.VISIBLE
            }

            with(holder.binding.cancelledBadge) {
                visibility = View.GONE
            }

            holder.binding.pickupBox.dotHollow.setBackgroundResource(
                R.drawable.job_unselected_active_hollow,
            )

            holder.binding.pickupBox.dottedLine.setColour(
                ContextCompat.getColor(
                    mContext,
                    R.color.dots_active,
                ),
            )

            holder.binding.destinationBox.dot.setBackgroundResource(
                R.drawable.job_unselected_active,
            )
        } else {
            // Each branch sets both badges, so a recycled row never keeps a badge from its
            // previous booking.
            if (booking.bookingStatus == BookingStatus.Cancelled) {
                with(holder.binding.cancelledBadge) {
                    visibility = View.VISIBLE
                }

                with(holder.binding.activeBadge) {
                    visibility = View.GONE
                }
            } else {
                with(holder.binding.activeBadge) {
                    visibility = View.GONE
                }

                with(holder.binding.cancelledBadge) {
                    visibility = View.GONE
                }
            }

            holder.binding.pickupBox.dotHollow.setBackgroundResource(
                R.drawable.job_unselected_hollow,
            )

            holder.binding.pickupBox.dottedLine.setColour(
                ContextCompat.getColor(
                    mContext,
                    R.color.dots,
                ),
            )

            holder.binding.destinationBox.dot.setBackgroundResource(
                R.drawable.job_unselected,
            )
        }
    }

    /**
     * Copies only year, month and day into a cleared UTC calendar (midnight) and divides by
     * 86,400,000 ms; UTC has no DST shifts, so consecutive dates differ by exactly 1, e.g.
     * 1970-01-02 gives 1.
     */
    private fun dayIndex(cal: Calendar): Long {
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        utc.clear()
        utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        return utc.timeInMillis / 86_400_000L
    }

    /**
     * Each holder gets a reference to this adapter, which its click listener uses for lookups and
     * the callback.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ) = BookingViewHolder(
        this,
        BookingListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
    )

    class BookingViewHolder(
        val adapter: BookingListAdapter,
        val binding: BookingListItemBinding,
    ) : RecyclerView.ViewHolder(binding.root)
}
