/*
 * Keeps internal log events under its own tag and exports them through a filter that caps total
 * message length. ErrorDetector is a listener a caller can pass to the export to learn whether any
 * exported message mentions an error or exception. Each opened file accepts up to 1000 events,
 * then one marker event, then none.
 */
package com.jalvibex.library.events.storage;

import com.jalvibex.library.events.filter.EventFilter;
import com.jalvibex.library.events.filter.EventListener;
import com.jalvibex.library.serverapi.data.event.InternalLogEvent;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class InternalLogStore extends EventStoreBase<InternalLogEvent> {
    private static final String TAG = "d";

    // Lets events through until the summed message length reaches the limit.
    public static class InternalLogSizeLimiter implements EventFilter<InternalLogEvent> {

        private final int limit;

        private int size;

        public InternalLogSizeLimiter(int limit) {
            this.limit = limit;
        }

        @Override
        public InternalLogEvent filter(InternalLogEvent listener) {
            if (size >= limit) {
                return null;
            }
            if (listener!= null && listener.message != null) {
                size += listener.message.length();
            }
            return listener;
        }

        @Override
        public boolean isFiltered() {
            return size >= limit;
        }
    }

    public static class ErrorDetector implements EventListener<InternalLogEvent> {

        private boolean errorFound;

        public boolean hasErrors() {
            return errorFound;
        }

        @Override
        public void accept(InternalLogEvent log) {
            if (log == null || log.message == null) {
                return;
            }
            String message = log.message.toLowerCase(Locale.ENGLISH);
            // The flag stays set once any message matches; the English locale keeps lowercasing
            // independent of the default locale.
            errorFound |= message.contains("exception") || message.contains("error");
        }
    }

    public InternalLogStore() {
        super(TAG);
    }

    public void exportInternalLogs(List<String> paths, long minTimestamp, String archivePath, EventListener<InternalLogEvent> listener) throws IOException {
        writeEvents(paths, minTimestamp, archivePath, "logs", 1, new InternalLogSizeLimiter(1048576), listener);
    }

    private volatile int eventCount;

    @Override
    public boolean openFile(String path, Long instanceStartTimestamp, boolean firstCall, boolean overwrite) {
        // Resets the per-file count before the base store opens the new file.
        eventCount = 0;
        return super.openFile(path, instanceStartTimestamp, firstCall, overwrite);
    }

    @Override
    public boolean addEvent(InternalLogEvent event, boolean postpone) {
        if (!acceptsEvent(event)) {
            return false;
        }
        // The event arriving when 1000 are stored is replaced by one built from it with the marker
        // message; the count only rises on a successful add, so a rejected marker is retried on
        // the next event.
        if (eventCount == 1000) {
            InternalLogEvent e = new InternalLogEvent(event);
            e.withMessage("Too many internal logs for the fragment.");
            event = e;
        } else if (eventCount > 1000) {
            return false;
        }
        boolean added = super.addEvent(event, postpone);
        if (added) {
            eventCount++;
        }
        return added;
    }
}
