/*
 * Stores view-tree events through EventStoreBase under the tag "k", exports them as a "viewTrees"
 * document with version 1, and calls waitForFlush after each add before returning the base result.
 */
package com.jalvibex.library.events.storage;

import java.io.IOException;
import java.util.List;

public class ViewTreeEventStore extends EventStoreBase {

    private static final String tag = "k";

    public ViewTreeEventStore() {
        super(tag);
    }

    public void exportTracesToFile(List<String> files, long timeBeforeMillis, String destinationPath) throws IOException {
        writeEvents(files, timeBeforeMillis, destinationPath, "viewTrees", 1);
    }

    @Override
    public boolean addOrDefer(com.jalvibex.library.serverapi.data.event.Event event, boolean flush) {
        // Any other Event subtype throws ClassCastException here.
        return handleViewTreeEvent((com.jalvibex.library.serverapi.data.event.ViewTreeEvent) event, flush);
    }

    public boolean handleViewTreeEvent(com.jalvibex.library.serverapi.data.event.ViewTreeEvent event, boolean flush)
    {
        boolean rateAllowed = super.addOrDefer(event, flush);
        waitForFlush();
        return rateAllowed;
    }
}
