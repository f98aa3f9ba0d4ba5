/*
 * Contract for a step that may replace or drop an event.
 */
package com.jalvibex.library.events.filter;

public interface EventFilter<T> {
    T filter(T event);
    boolean isFiltered();
}
