/*
 * Writes to Logcat when the public loggingEnabled flag is set. Warnings, errors and opted-in info
 * messages are also recorded as InternalLogEvent entries in an EventStorage registered through
 * setEventStorage. record builds each event as "tag: message" plus an optional stack trace and
 * hands it to storage, guarded by a per-thread flag. The short-named methods and logRemote forward
 * to debug, info, warn or error.
 */
package com.jalvibex.library.util;

import android.util.Log;

import com.jalvibex.library.events.storage.EventStorage;
import com.jalvibex.library.serverapi.data.event.InternalLogEvent;

public class Logger {
    /**
     * Controls only Logcat output; recording to storage happens whatever this flag is.
     */
    public static boolean loggingEnabled;

    /**
     * Volatile so that a storage set on one thread is seen by loggers on others. While it is null,
     * events are built and returned but not stored.
     */
    private static volatile EventStorage eventStorage;
    /**
     * Marks the current thread as inside addInternalLog, so logging triggered by the storage
     * itself is not stored again and cannot recurse without end.
     */
    private static final ThreadLocal<Boolean> recording = new ThreadLocal<>();

    private Logger() {
    }

    public static void setEventStorage(EventStorage storage) {
        eventStorage = storage;
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String tag, String message) {
        if (loggingEnabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        info(tag, message, false);
    }

    public static void info(String tag, String message, boolean remote) {
        if (loggingEnabled) {
            Log.i(tag, String.valueOf(message));
        }
        if (remote) {
            record(tag, message, null);
        }
    }

    public static void logRemote(String tag, String message, boolean remote) {
        info(tag, message, remote);
    }

    public static void warn(String tag, String message) {
        if (loggingEnabled) {
            Log.w(tag, String.valueOf(message));
        }
        record(tag, message, null);
    }

    public static void warning(String tag, String message) {
        warn(tag, message);
    }

    public static InternalLogEvent error(String tag, String message, Throwable error) {
        if (loggingEnabled) {
            Log.e(tag, String.valueOf(message), error);
        }
        return record(tag, message, error);
    }

    public static InternalLogEvent error(String tag, String message, boolean remote) {
        if (loggingEnabled) {
            Log.e(tag, String.valueOf(message));
        }
        // With remote false the event is still built and returned but never passed to storage.
        return remote ? record(tag, message, null) : new InternalLogEvent().withMessage(tag + ": " + message);
    }

    public static InternalLogEvent e(String tag, String message, Exception error) {
        return error(tag, message, error);
    }

    private static InternalLogEvent record(String tag, String message, Throwable error) {
        InternalLogEvent event = new InternalLogEvent().withMessage(tag + ": " + message);
        if (error != null) {
            event.value = Log.getStackTraceString(error);
        }
        // Read once into a local so that a concurrent setEventStorage cannot change it between the
        // null check and the call.
        EventStorage storage = eventStorage;
        if (storage == null || Boolean.TRUE.equals(recording.get())) {
            return event;
        }
        recording.set(true);
        try {
            storage.addInternalLog(event);
        } catch (Exception ignored) {
        } finally {
            recording.set(false);
        }
        return event;
    }
}
