/*
 * Notified with a key and its new value when a trace changes.
 */
package com.jalvibex.library.events;

public interface TraceListener {
    void onTraceChanged(String key, Object value);
}
