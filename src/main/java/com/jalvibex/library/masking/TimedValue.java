/*
 * Pairs a value with a millisecond timestamp, treating each entry's value as lasting until the
 * next entry's timestamp. filterInRange walks adjacent pairs from newest to oldest and collects
 * values whose span overlaps the window. It stops once an entry starts before the window, which
 * relies on ascending timestamps.
 */
package com.jalvibex.library.masking;

import com.jalvibex.library.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a data class that associates a value of type {@code T} with a timestamp.
 *
 * @param <T> the type of value associated with the timestamp
 */
public class TimedValue<T> implements TimestampedItem {
    public final T coordinates;
    public final long timestamp;

    public TimedValue(T coordinates, long timestamp) {
        this.coordinates = coordinates;
        this.timestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "CoordinatesInfo{" +
            "Coordinates=" + coordinates +
            ", Timestamp=" + timestamp +
            '}';
    }

    public static <T> List<T> filterInRange(List<? extends TimedValue<T>> items,
                                            long windowStart, long windowEnd,
                                            boolean takeLast) {
        List<T> list = new ArrayList<>();

        int i = items.size();
        // Visits pairs (i-1, i) from the end; with timestamps 10, 20, 30 and window 15..25, it
        // adds the values at 20 then 10, newest first.
        while (--i > 0) {
            TimedValue<T> current = items.get(i - 1);
            TimedValue<T> next = items.get(i);
            if (MathUtils.intersects(current.timestamp, next.timestamp, windowStart, windowEnd)) {
                list.add(current.coordinates);
            } else if (current.timestamp < windowStart) {
                break;
            }
        }
        if(items.size() > 0) {
            TimedValue<T> lastRect = items.get(items.size() - 1);
            // The final entry has no successor, so it is tested as a single instant and appended
            // after the older values, or appended anyway when takeLast is set.
            if (takeLast || MathUtils.intersects(lastRect.timestamp, lastRect.timestamp, windowStart, windowEnd)) {
                list.add(lastRect.coordinates);
            }
        }
        return list;
    }

}
