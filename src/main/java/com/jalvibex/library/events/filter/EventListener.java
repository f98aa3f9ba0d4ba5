/*
 * Callback that EventProcessor notifies with each event surviving its filter.
 */
package com.jalvibex.library.events.filter;

public interface EventListener<T> {
    void accept(T event);
}
