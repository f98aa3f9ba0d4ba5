@file:JvmName("CalendarExtensions")

package extensions.time

import android.text.format.DateUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun convert(date: Date?, timeZone: TimeZone?): Calendar? {
    if (date == null) return null
    val calendar = Calendar.getInstance(timeZone ?: TimeZone.getDefault())
    calendar.time = date
    return calendar
}

fun isAsap(calendar: Calendar?): Boolean = calendar == null || !calendar.after(Calendar.getInstance())

private fun format(formatter: DateFormat, calendar: Calendar?, timeZone: TimeZone?): String {
    if (calendar == null) return ""
    formatter.timeZone = timeZone ?: calendar.timeZone
    return formatter.format(calendar.time)
}

@JvmOverloads
fun formatTime(calendar: Calendar?, timeZone: TimeZone? = null): String =
    format(DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()), calendar, timeZone)

@JvmOverloads
fun formatDate(calendar: Calendar?, timeZone: TimeZone? = null): String =
    format(SimpleDateFormat("EEE d MMMM", Locale.getDefault()), calendar, timeZone)

fun formatDateWithYear(calendar: Calendar?, timeZone: TimeZone?): String =
    format(SimpleDateFormat("d MMMM yyyy", Locale.getDefault()), calendar, timeZone)

fun formatDay(calendar: Calendar?, timeZone: TimeZone?): String {
    if (calendar == null) return ""
    val zone = timeZone ?: calendar.timeZone
    val day = startOfDay(calendar.timeInMillis, zone)
    val today = startOfDay(System.currentTimeMillis(), zone)
    return if (Math.abs(day - today) <= DateUtils.DAY_IN_MILLIS + DateUtils.HOUR_IN_MILLIS) {
        DateUtils.getRelativeTimeSpanString(day, today, DateUtils.DAY_IN_MILLIS).toString()
    } else {
        formatDate(calendar, timeZone)
    }
}

private fun startOfDay(millis: Long, zone: TimeZone): Long {
    val calendar = Calendar.getInstance(zone)
    calendar.timeInMillis = millis
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}
