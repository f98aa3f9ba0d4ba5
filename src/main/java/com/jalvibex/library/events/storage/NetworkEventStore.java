/*
 * Keeps network events under its own tag; each export builds a NetworkEventMerger from the
 * caller's list of missed requests and uses it as the write filter, with no listener.
 */
package com.jalvibex.library.events.storage;

import com.jalvibex.library.events.filter.NetworkEventMerger;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;

import java.io.IOException;
import java.util.List;

public class NetworkEventStore extends EventStoreBase<NetworkEvent> {

    private static final String TAG = "f";

    public NetworkEventStore() {
        super(TAG);
    }

    public void exportNetworkEvents(List<String> paths, long minTimestamp, String archivePath, List<NetworkEvent> requestsMissed) throws IOException {
        writeEvents(
                paths,
                minTimestamp,
                archivePath,
                "events",
                1,
                new NetworkEventMerger(requestsMissed),
                null);
    }
}
