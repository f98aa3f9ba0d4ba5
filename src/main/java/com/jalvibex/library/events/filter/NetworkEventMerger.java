/*
 * Filter that swaps incoming network events for stored counterparts. The constructor groups the
 * given events by id. filter() returns the first stored event with the same id and type that has
 * custom data, copying the incoming timestamp onto it. Events with no such match pass through
 * unchanged, and nothing is ever dropped.
 */
package com.jalvibex.library.events.filter;

import com.jalvibex.library.serverapi.data.event.NetworkEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetworkEventMerger implements EventFilter<NetworkEvent> {
    private final HashMap<String, List<NetworkEvent>> byId = new HashMap<>();

    public NetworkEventMerger(List<NetworkEvent> networkEvents) {
        if (networkEvents != null) {
            for (NetworkEvent ev : networkEvents) {
                List<NetworkEvent> list = byId.get(ev.id);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(ev);

                byId.put(ev.id, list);
            }
        }
    }

    @Override
    public NetworkEvent filter(NetworkEvent event) {
        List<NetworkEvent> candidates = byId.get(event.id);
        if (candidates == null) {
            return event;
        }

        for (NetworkEvent item: candidates) {
            if (item != null &&
                    item.custom != null &&
                    event.type.equals(item.type)) {

                // The stored object itself is mutated, so a later match for the same id and type
                // returns that same object with the newer timestamp.
                item.timestamp = event.timestamp;
                return item;
            }
        }

        return event;
    }

    @Override
    public boolean isFiltered() { return false; }
}
