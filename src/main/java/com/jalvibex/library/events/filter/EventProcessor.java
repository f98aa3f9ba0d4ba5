/*
 * Shared base for sinks. process() runs the optional filter and copies its isFiltered flag, which
 * changes only while a filter is set. It then passes any non-null result to the optional listener
 * and returns it, so subclasses treat a null return as dropped.
 */
package com.jalvibex.library.events.filter;

public abstract class EventProcessor<T> implements EventSink<T> {
    private EventFilter<T> filter;
    private EventListener<T> listener;
    private boolean filtered;

    public void setFilter(EventFilter<T> filter) {
        this.filter = filter;
    }
    public void setListener(EventListener<T> listener) { this.listener = listener; }

    @Override
    public boolean isFiltered() { return this.filtered; }

    public T process(T event) {
        if (this.filter != null) {
            event = this.filter.filter(event);
            this.filtered = this.filter.isFiltered();
        }
        if (listener != null && event != null) {
            listener.accept(event);
        }

        return event;
    }
}
