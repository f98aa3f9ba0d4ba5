/*
 * Keeps touch events under its own tag and exports them through a SkipFrameFilter built from the
 * caller's skip frames, such as the list SkipFrameStore.readSkipFrames returns, with no listener.
 */
package com.jalvibex.library.events.storage;

import com.jalvibex.library.data.SkipFrameEvent;
import com.jalvibex.library.events.filter.SkipFrameFilter;
import com.jalvibex.library.serverapi.data.event.TouchEvent;

import java.io.IOException;
import java.util.List;

public class TouchEventStore extends EventStoreBase<TouchEvent> {

    private static final String TAG = "i";

    public TouchEventStore() {
        super(TAG);
    }

    public void exportTouchEvents(List<String> paths, long minTimestamp, String archivePath, List<SkipFrameEvent> skipFrames) throws IOException {
        writeEvents(paths, minTimestamp, archivePath, "events", 1, new SkipFrameFilter(skipFrames), null);
    }
}
