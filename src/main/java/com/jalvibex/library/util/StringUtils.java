/*
 * String helpers: a null-or-empty test, MessageFormat with the default locale, the platform line
 * separator with a "\n" fallback, and upper-casing in a Context's locale.
 */
package com.jalvibex.library.util;

import android.content.Context;

import java.text.MessageFormat;
import java.util.Locale;

public class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static String formatWithDefaultLocale(String pattern, Object... args) {
        // Placeholders are indexed, so "{0} of {1}" with 2 and 5 gives "2 of 5". Numbers are
        // formatted for the default locale.
        return new MessageFormat(pattern, Locale.getDefault()).format(args);
    }

    public static String getLineSeparator() {
        String separator = System.getProperty("line.separator");
        return separator == null ? "\n" : separator;
    }

    public static String toUpperCase(Context context, String value) {
        if (value == null) {
            return null;
        }
        // Uses the Context's first configured locale, or the default locale when context is null.
        // Upper-casing depends on locale; Turkish, for example, maps "i" to a dotted capital.
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().getLocales().get(0);
        return value.toUpperCase(locale);
    }
}
