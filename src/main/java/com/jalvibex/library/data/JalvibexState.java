/*
 * Shared, thread-visible record of dialog and focus events as wall-clock timestamps, plus a
 * listener notified when a not-only dialog closes. Each timestamp reads 0 until its update method
 * first runs.
 */
package com.jalvibex.library.data;

public class JalvibexState {
    /**
     * volatile so a write on one thread is seen by readers on other threads without locking.
     */
    private volatile NotOnlyDialogClosedListener notOnlyDialogClosedListener;
    private volatile boolean appWindowHasFocus;
    private volatile long lastCloseDialogTimestamp;
    private volatile long closeNotOnlyDialogTimestamp;
    private volatile long lastAppGoToForegroundTimestamp;
    private volatile long lastAppWindowFocusedTimestamp;

    public void setNotOnlyDialogClosedListener(NotOnlyDialogClosedListener listener) {
        this.notOnlyDialogClosedListener = listener;
    }

    public void setAppWindowHasFocus(boolean hasFocus) {
        // Only a false-to-true focus change stamps the time, so repeated true calls keep the first
        // focus moment.
        if (hasFocus && !appWindowHasFocus) {
            lastAppWindowFocusedTimestamp = System.currentTimeMillis();
        }
        appWindowHasFocus = hasFocus;
    }

    public void updateCloseDialogTimestamp() {
        lastCloseDialogTimestamp = System.currentTimeMillis();
    }

    public void updateCloseNotOnlyDialogTimestamp() {
        closeNotOnlyDialogTimestamp = System.currentTimeMillis();
        // Reading the listener once into a local keeps a concurrent set to null from slipping in
        // between the check and the call; the listener runs on the calling thread after the
        // timestamp is set, so it can read the new value.
        NotOnlyDialogClosedListener listener = notOnlyDialogClosedListener;
        if (listener != null) {
            listener.onNotOnlyDialogClosed();
        }
    }

    public void updateAppGoToForegroundTimestamp() {
        lastAppGoToForegroundTimestamp = System.currentTimeMillis();
    }

    public long getLastCloseDialogTimestamp() {
        return lastCloseDialogTimestamp;
    }

    public long getCloseNotOnlyDialogTimestamp() {
        return closeNotOnlyDialogTimestamp;
    }

    public long getLastAppGoToForegroundTimestamp() {
        return lastAppGoToForegroundTimestamp;
    }

    public long getLastAppWindowFocusedTimestamp() {
        return lastAppWindowFocusedTimestamp;
    }
}
