/*
 * Applies a time chosen in a TimePickerDialog to PickupDateFragment's pickup date and refreshes
 * the fragment's date and time views.
 */
package app.ui.screens

import androidx.core.content.ContextCompat
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import java.util.Calendar

class DateTimeTimeSetListener(val fragment: PickupDateFragment) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(
        view: TimePickerDialog?,
        hourOfDay: Int,
        minute: Int,
        second: Int,
    ) {
        fragment.apply {
            // Once the binding is null, nothing changes.
            if (binding != null) {
                dateSet = true
                binding.addDateCard.strokeColor =
                    ContextCompat.getColor(requireContext(), R.color.transparent)
                // falls back to a fresh calendar in the booking's time zone when no date was picked yet
                val pickDate = (pickupDate ?: Calendar.getInstance(bookingController.timeZone)).apply {
                    set(Calendar.HOUR_OF_DAY, hourOfDay)
                    set(Calendar.MINUTE, minute)
                }
                // Only the hour and minute change: 08:30 with 17:45 picked becomes 17:45 on the
                // same day. The picker's seconds are not used, and an existing pickupDate is
                // changed in place.
                fragment.updateDateTimeViews(pickDate)
            }
        }
    }
}
