/*
 * Keeps log events under its own tag and exports them with the short writeEvents overload, passing
 * no filter or listener; getLogLevel always reports Info.
 */
package com.jalvibex.library.events.storage;

import com.jalvibex.library.events.JalvibexLogLevel;
import com.jalvibex.library.serverapi.data.event.LogEvent;

import java.io.IOException;
import java.util.List;

public class LogEventStore extends EventStoreBase<LogEvent> {
    private static final String TAG = "e";

    public JalvibexLogLevel getLogLevel() {
        return JalvibexLogLevel.Info;
    }

    public LogEventStore() {
        super(TAG);
    }

    public void exportLogEvents(List<String> paths, long minTimestamp, String archivePath) throws IOException {
        writeEvents(paths, minTimestamp, archivePath, "logs", 1);
    }
}
