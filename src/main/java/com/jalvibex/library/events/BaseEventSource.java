/*
 * No-op base for event sources: every lifecycle callback here does nothing and no trace events are
 * reported, so subclasses override only the hooks they need while still being registrable as
 * ActivityLifecycleCallbacks.
 */
package com.jalvibex.library.events;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalvibex.library.serverapi.data.event.TraceEvent;

import java.util.HashMap;

public abstract class BaseEventSource implements Application.ActivityLifecycleCallbacks, TraceSource {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public HashMap<String, TraceEvent> getTraceEvents() {
        // Returns a new empty map on each call, so callers may modify it freely.
        return new HashMap<>();
    }
}
