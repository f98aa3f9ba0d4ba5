/*
 * Gathers events into an in-memory list after each passes the inherited filter and listener step.
 * Events the filter turns into null are dropped, and write() lets the collector serve as an event
 * sink.
 */
package com.jalvibex.library.events.filter;

import com.jalvibex.library.serverapi.data.event.Event;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EventCollector<T extends Event> extends EventProcessor {

    private final List<T> items = new ArrayList<>();

    public void process(T event) {
        event = (T) super.process(event);
        if (event == null) {
            return;
        }
        items.add(event);
    }

    @Override
    public void write(Object event) throws IOException {
        process((T) event);
    }

    public List<T> getItems() {
        return this.items;
    }
}
