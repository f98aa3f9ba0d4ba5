/*
 * Formats a millisecond epoch timestamp as a UTC ISO-8601 string with milliseconds, so 0 becomes
 * 1970-01-01T00:00:00.000Z.
 */
package com.jalvibex.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {
    private DateFormatter() {
    }

    public static String format(long timestamp) {
        // SimpleDateFormat is not thread-safe, so a new one per call avoids sharing it across
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timestamp));
    }
}
