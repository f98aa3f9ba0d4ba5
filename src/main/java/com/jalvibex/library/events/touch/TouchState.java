/*
 * Holds per-drag bookkeeping for InterceptLayout: the last coordinates, an index, an active flag
 * and weakly held views.
 */
package com.jalvibex.library.events.touch;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class TouchState {
    private final WeakHashMap<View, Boolean> trackedViews = new WeakHashMap<View, Boolean>();
    private WeakReference<View> view;

    public int index;
    public float lastX;
    public float lastY;
    public boolean active;

    public void release() {
        reset();

        trackedViews.clear();
        view = null;
    }

    /**
     * reset keeps lastX, lastY and trackedViews; release also clears the tracked views.
     */
    public void reset() {
        view = null;
        index = 0;
        active = false;
    }
}
