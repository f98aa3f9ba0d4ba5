/*
 * Event store for general events, built on the shared base with storage name "c". Its writeEvents
 * forwards to the base export, adding the fixed arguments "events" and 1.
 */
package com.jalvibex.library.events.storage;

import com.jalvibex.library.serverapi.data.event.GeneralEvent;

import java.io.IOException;
import java.util.List;

public class GeneralEventStorage extends EventStoreBase<GeneralEvent> {
    private static final String storageName = "c";

    public GeneralEventStorage() {
        super(storageName);
    }

    public void writeEvents(List<String> sourceDirs, long timestampFrom, String path) throws IOException {
        this.writeEvents(sourceDirs, timestampFrom, path, "events", 1);
    }
}
