/*
 * Compares longs and tests closed-interval overlap. intersects counts shared endpoints, so [1,3]
 * and [3,5] overlap.
 */
package com.jalvibex.library.util;

public class MathUtils {
    private MathUtils() {
    }

    public static int compare(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    public static boolean intersects(long start1, long end1, long start2, long end2) {
        return start1 <= end2 && start2 <= end1;
    }
}
