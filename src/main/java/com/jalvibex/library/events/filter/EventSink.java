/*
 * Destination that takes events one at a time and reports whether filtering happened.
 */
package com.jalvibex.library.events.filter;

import java.io.IOException;

public interface EventSink<T> {
    void write(T event) throws IOException;
    boolean isFiltered();
}
