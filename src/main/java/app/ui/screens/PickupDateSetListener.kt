/*
 * Receives the day chosen in the date dialog and writes it into the fragment's pickupDate, keeping
 * the existing hour and minute. It marks dateSet and clears the red error outline, then refreshes
 * the views.
 */
package app.ui.screens

import androidx.core.content.ContextCompat

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import java.util.Calendar

class PickupDateSetListener internal constructor(private val fragment: PickupDateFragment) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(dialog: DatePickerDialog?, year: Int, month: Int, dayOfMonth: Int) {
        val b = fragment.binding
        // Ignores the callback when the fragment's view is gone.
        if (b != null) {
            fragment.dateSet = true
            b.addDateCard.strokeColor = ContextCompat.getColor(fragment.requireContext(), R.color.transparent)
            // An existing pickupDate Calendar is changed in place; otherwise the current time
            // supplies the time of day.
            val dateNow = fragment.pickupDate ?: Calendar.getInstance(fragment.bookingController.getTimeZone())
            dateNow[Calendar.YEAR] = year
            // month arrives zero-based, matching Calendar.MONTH, so it is stored unchanged.
            dateNow[Calendar.MONTH] = month
            dateNow[Calendar.DAY_OF_MONTH] = dayOfMonth
            fragment.updateDateTimeViews(dateNow)
        }
    }
}
