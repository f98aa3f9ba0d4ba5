/*
 * Process-wide registry that broadcasts report lifecycle events to its listeners in the order they
 * were added.
 */
package com.jalvibex.library.lifecycle;

import com.jalvibex.library.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleManager {
    private static final String TAG = "LifecycleManager";
    private static final LifecycleManager instance = new LifecycleManager();

    public interface LifecycleListener {
        void onEvent(LifecycleEventTypes type);
    }

    /**
     * Copy-on-write lets listeners be added during trigger without a
     * ConcurrentModificationException; a running loop sees the earlier snapshot.
     */
    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public static LifecycleManager getInstance() {
        return instance;
    }

    /**
     * No duplicate check, so a listener added twice is called twice per event.
     */
    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public void trigger(LifecycleEventTypes type) {
        for (LifecycleListener listener : listeners) {
            try {
                listener.onEvent(type);
            } catch (Exception e) {
                Logger.error(TAG, "Lifecycle listener failed for " + type, e);
            }
        }
    }
}
