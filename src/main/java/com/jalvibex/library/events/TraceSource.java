/*
 * Supplies the current trace events, keyed by string name.
 */
package com.jalvibex.library.events;

import com.jalvibex.library.serverapi.data.event.TraceEvent;

import java.util.HashMap;

public interface TraceSource {
    HashMap<String, TraceEvent> getTraceEvents();
}
