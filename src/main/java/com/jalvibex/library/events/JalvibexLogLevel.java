/*
 * Library log levels, each mapped to the matching android.util.Log priority constant for passing
 * to platform logging.
 */
package com.jalvibex.library.events;

import android.util.Log;

public enum JalvibexLogLevel {
    Verbose(Log.VERBOSE),
    Debug(Log.DEBUG),
    Info(Log.INFO),
    Warning(Log.WARN),
    Error(Log.ERROR);

    private final int intValue;

    JalvibexLogLevel(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
