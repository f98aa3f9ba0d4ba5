/*
 * Keeps skip-frame events under its own tag, dropping redundant synthetic ones, and reads stored
 * frames back as a list.
 */
package com.jalvibex.library.events.storage;

import com.jalvibex.library.data.SkipFrameEvent;
import com.jalvibex.library.events.filter.EventCollector;

import java.io.IOException;
import java.util.List;

public class SkipFrameStore extends EventStoreBase<SkipFrameEvent> {
    private static final String TAG = "h";

    private SkipFrameEvent lastFrame;

    public SkipFrameStore() {
        super(TAG);
    }

    @Override
    public boolean addEvent(SkipFrameEvent event, boolean postpone) {
        // A synthetic event is dropped when no frame came before it or the last frame has the same
        // type, so one is stored only after a change of type; event must not be null.
        if (event.isSynthetic && (lastFrame == null || lastFrame.type == event.type)) {
            return false;
        }
        // Updated before the base add, even if that add then fails.
        lastFrame = event;
        return super.addEvent(event, postpone);
    }

    public List<SkipFrameEvent> readSkipFrames(List<String> paths, long minTimestamp) throws IOException {
        awaitClose(TAG);
        EventCollector<SkipFrameEvent> collector = new EventCollector<SkipFrameEvent>();
        readEvents(paths, minTimestamp, collector);
        return collector.getItems();
    }
}
