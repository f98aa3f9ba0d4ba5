/*
 * Immutable pair of a window layer count and any context object; LibraryCore.getActivityState
 * fills it with the current activity.
 */
package com.jalvibex.library;

public class CaptureInfo {
    private final int layerCount;
    private final Object contextObject;

    public CaptureInfo(int layerCount, Object contextObject) {
        this.layerCount = layerCount;
        this.contextObject = contextObject;
    }

    public int getLayerCount() {
        return layerCount;
    }

    public Object getContextObject() {
        return contextObject;
    }
}
