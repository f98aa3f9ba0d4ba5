/*
 * Reports whether the activity currently tracked by the core is in multi-window mode, and false
 * when no activity is tracked.
 */
package com.jalvibex.library;

import android.app.Activity;

public class WindowModeTracker {
    public boolean isMultiWindow() {
        Activity activity = JalvibexCore.getInstance().getActivityTracker().getCurrentActivity();
        return activity != null && activity.isInMultiWindowMode();
    }
}
