/*
 * Turns layout size changes into "orientation" trace events, recording one only when the derived
 * orientation differs from the last recorded value.
 */
package com.jalvibex.library;

import com.jalvibex.library.events.storage.EventStorage;
import com.jalvibex.library.serverapi.data.event.TraceEvent;

public class SystemTraceGenerator {
    private final EventStorage eventStorage;
    /**
     * Starts at 0, which neither derived value matches, so the first call always records an event.
     */
    private int lastOrientation;

    public SystemTraceGenerator(EventStorage eventStorage) {
        this.eventStorage = eventStorage;
    }

    public void onLayoutSizeChanged(int width, int height) {
        // Wider than tall gives 2, otherwise 1; a square 1000x1000 layout yields 1.
        int orientation = width > height ? 2 : 1;
        if (orientation == lastOrientation) {
            return;
        }
        lastOrientation = orientation;
        TraceEvent event = new TraceEvent();
        event.value = orientation;
        eventStorage.recordTrace("orientation", event);
    }
}
