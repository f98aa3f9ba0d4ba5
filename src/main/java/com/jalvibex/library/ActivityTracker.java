/*
 * Tracks activity lifecycle callbacks to know whether any activity is started, which activity is
 * resumed, and when each started activity began. Start and stop change a counter and a map of
 * start times under the object lock, and the first start records the app's return to the
 * foreground. Resume and pause keep a weak reference to the resumed activity without locking.
 */
package com.jalvibex.library;

import android.app.Activity;
import android.content.Context;

import com.jalvibex.library.events.BaseEventSource;
import com.jalvibex.library.util.ObjectUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityTracker extends BaseEventSource {
    public static final int APP_STATE_BACKGROUND = 0;
    public static final int APP_STATE_FOREGROUND = 1;

    /**
     * Keyed by instance key and holding each start time; insertion order is kept, so
     * fillActivityKeys copies entries in start order.
     */
    private final Map<String, Long> startedActivities = new LinkedHashMap<>();
    private volatile WeakReference<Activity> currentActivity;
    private int startedCount;

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        // Only the change from 0 to 1 counts as coming to the foreground; later starts while
        // another activity is started do not.
        if (startedCount++ == 0) {
            JalvibexCore.getInstance().uiState.updateAppGoToForegroundTimestamp();
        }
        startedActivities.put(ObjectUtils.getInstanceKey(activity), System.currentTimeMillis());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only if the pausing activity is still the current one, so an activity resumed
        // before the old one pauses is kept.
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop without a matching start cannot make the count negative.
        startedCount = Math.max(0, startedCount - 1);
        startedActivities.remove(ObjectUtils.getInstanceKey(activity));
    }

    public Activity getCurrentActivity() {
        // Read once into a local, so the null check and get use the same reference even if another
        // thread swaps it.
        WeakReference<Activity> reference = currentActivity;
        return reference == null ? null : reference.get();
    }

    public synchronized void fillActivityKeys(Map<String, Long> keys) {
        keys.putAll(startedActivities);
    }

    public synchronized int getAppState(Context context) {
        return startedCount > 0 ? APP_STATE_FOREGROUND : APP_STATE_BACKGROUND;
    }
}
