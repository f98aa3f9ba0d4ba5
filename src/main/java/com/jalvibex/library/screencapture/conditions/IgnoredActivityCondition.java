package com.jalvibex.library.screencapture.conditions;

import android.app.Activity;

import com.jalvibex.library.CaptureInfo;
import com.jalvibex.library.RequestPermissionsActivity;
import com.jalvibex.library.activity.EditScreenshotActivity;
import com.jalvibex.library.activity.FeedbackActivity;
import com.jalvibex.library.events.BaseEventSource;
import com.jalvibex.library.masking.ViewTracker;
import com.jalvibex.library.send.SendBundleActivity;
import com.jalvibex.library.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IgnoredActivityCondition extends BaseEventSource implements CaptureCondition {
    private static final String TAG = IgnoredActivityCondition.class.getSimpleName();
    private static final List<String> ignoredActivities = new ArrayList<>(Arrays.asList(
            RequestPermissionsActivity.class.getName(),
            SendBundleActivity.class.getName(),
            EditScreenshotActivity.class.getName(),
            FeedbackActivity.class.getName()));
    private int startedCount = 0;
    @Override
    public boolean shouldCapture(ViewTracker viewTracker, CaptureInfo info, boolean forceMode, boolean isTap, long captureStart) {
        boolean result = startedCount != 0;
        if (result) {
            Logger.debug(TAG, "skip frame");
        }
        return result;
    }

    @Override
    public boolean isForced() {
        return true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isIgnoredActivity(activity))
            startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isIgnoredActivity(activity))
            startedCount--;
    }

    private boolean isIgnoredActivity(Activity activity) {
        if (activity == null)
            return false;

        String activityName = activity.getClass().getName();
        return ignoredActivities.contains(activityName);
    }
}
