/*
 * Exposes a millisecond timestamp. The nested helpers drop leading entries that lie wholly before
 * a sliding window ending now.
 */
package com.jalvibex.library.masking;

import java.util.List;

/**
 * A simple interface implemented by objects that expose a timestamp value in milliseconds.
 */
public interface TimestampedItem {
    long getTimestamp();

    class TimedItems {
        public static void trimTimedList(List<? extends TimestampedItem> data, long windowMs) {
            long cutoffTime = System.currentTimeMillis() - windowMs;
            // An entry is dropped only when the next entry starts before the cutoff, and at least
            // one always stays; with cutoff 4000 and timestamps 3000, 3500, 4200, only 3000 is
            // removed.
            while (data.size() > 1 && data.get(1).getTimestamp() < cutoffTime) {
                data.remove(0);
            }
        }

        public static void trimRectHistory(RectHistory history, long windowMs) {
            long cutoffTime = System.currentTimeMillis() - windowMs;
            while (history.getRects().size() > 1 && history.getRects().get(1).getTimestamp() < cutoffTime) {
                history.removeRectAt(0);
            }
        }
    }
}
