/*
 * Read-only view of video fragment metadata keyed by fragment path, plus the pixel stride; every
 * access synchronizes on the instance, and subclasses write under the same lock.
 */
package com.jalvibex.library.data;

import java.util.LinkedHashMap;

public class CompositeVideoInfo {
    /**
     * LinkedHashMap keeps fragments in insertion order.
     */
    protected final LinkedHashMap<String, VideoInfoItem> items = new LinkedHashMap<>();
    protected int pixelStride;

    public synchronized VideoInfoItem get(String fragmentPath) {
        return items.get(fragmentPath);
    }

    public synchronized boolean containsKey(String fragmentPath) {
        return items.containsKey(fragmentPath);
    }

    public synchronized int getPixelStride() {
        return pixelStride;
    }
}
