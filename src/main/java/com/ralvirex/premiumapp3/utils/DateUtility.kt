package com.ralvirex.premiumapp3.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import extensions.time.convert

object DateUtility {

  enum class DateStatus {
    YESTERDAY, TODAY, TOMORROW, PAST, WITHIN_7_DAYS, BEYOND_7_DAYS
  }

  @JvmStatic
  fun formatDate(dateObject: Calendar): String {
    // Create a Date format, to format the date in any required format
    val differentFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.UK)
    // Use the time zone of the given calendar
    differentFormat.timeZone = dateObject.timeZone
    // Format the calendar date time
    return differentFormat.format(dateObject.time)
  }

  @JvmStatic
  fun parseCalendar(inputDateTime: String?): Calendar? {
    // No time zone is set, so the device default applies, unlike parseDate, which uses UTC.
    return try {
      convert(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK).parse(
          inputDateTime), null)
    } catch (e: Exception) {
      // Any failure, including null input, yields null.
      null
    }
  }

  @JvmStatic
  fun parseDate(inputDateTime: String?): Date? {
    if (inputDateTime == null) return null
    try {
      val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK)
      utcFormat.timeZone = TimeZone.getTimeZone("UTC")
      return utcFormat.parse(inputDateTime)
    } catch (e: ParseException) {
      // Only ParseException is caught here. Null input is handled earlier by the check above.
      return null
    }

  }

}
