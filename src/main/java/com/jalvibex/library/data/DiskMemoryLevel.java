/*
 * Ranks free disk space as Normal, Low or Critical; isNormal treats null as Normal, so only Low
 * and Critical count as not normal.
 */
package com.jalvibex.library.data;

public enum DiskMemoryLevel {
    Normal,
    Low,
    Critical;

    public static boolean isNormal(DiskMemoryLevel level) {
        return level == null || level == Normal;
    }
}
