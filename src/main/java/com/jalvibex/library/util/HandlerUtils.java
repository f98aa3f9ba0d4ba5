/*
 * Runs Runnables on the main thread through one lazily created Handler bound to the main Looper.
 * runOnMainThread runs the work inline when the caller is already on that thread and otherwise
 * queues it through post.
 */
package com.jalvibex.library.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    private static Handler mainHandler;

    private HandlerUtils() {
    }

    /**
     * Synchronized so that concurrent first callers share one Handler instead of each creating
     * their own.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void post(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        getMainHandler().postDelayed(runnable, delayMs);
    }

    public static void runOnMainThread(Runnable runnable) {
        // A main-thread caller gets the work done before this returns. Posted work runs later,
        // after whatever is already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
