/*
 * Supplies display metrics, orientation and capture frame geometry. Metrics and rotation are
 * cached in volatile fields on first request and reused until reset clears them, while
 * getCurrentDisplayMetrics and getCurrentRotation read fresh values. Frame size, padding and scale
 * depend on the capture mode: SingleFrame uses the display as it is, other modes take their values
 * from JalvibexSettings.
 */
package com.jalvibex.library.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.JalvibexSettings;
import com.jalvibex.library.screencapture.CaptureMode;

public class DeviceInfoProvider {
    /**
     * Volatile so a value cached on one thread is seen by others; two threads racing on first use
     * each compute it, which only repeats the read.
     */
    private volatile DisplayMetrics cachedMetrics;
    private volatile Integer cachedRotation;

    public DisplayMetrics getCurrentDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Copies into a new object so callers can change the result without altering the
        // resources' own metrics.
        metrics.setTo(context.getResources().getDisplayMetrics());
        return metrics;
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = cachedMetrics;
        if (metrics == null) {
            metrics = getCurrentDisplayMetrics(context);
            cachedMetrics = metrics;
        }
        return metrics;
    }

    public int getRotation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Returns 2 for landscape and 1 for every other orientation, including portrait and
        // undefined.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    public int getCurrentRotation(Application application) {
        // Bypasses the cache, unlike getDisplayRotation.
        return getRotation(application);
    }

    public int getDisplayRotation(Application application) {
        Integer rotation = cachedRotation;
        if (rotation == null) {
            rotation = getRotation(application);
            cachedRotation = rotation;
        }
        return rotation;
    }

    public int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Call after a configuration change so the next cached lookups read current values.
     */
    public void reset() {
        cachedMetrics = null;
        cachedRotation = null;
    }

    public Size getFrameSize(Application application, CaptureMode captureMode) {
        JalvibexSettings settings = JalvibexCore.getInstance().getSettings();
        // SingleFrame uses the cached full display size in pixels; other modes use the configured
        // video size.
        if (captureMode == CaptureMode.SingleFrame) {
            DisplayMetrics metrics = getDisplayMetrics(application);
            return new Size(metrics.widthPixels, metrics.heightPixels);
        }
        return settings.getVideoSize();
    }

    public int getFramePadding(Application application, CaptureMode captureMode) {
        if (captureMode == CaptureMode.SingleFrame) {
            return 0;
        }
        int rotation = getDisplayRotation(application);
        // Uses the cached rotation: landscape (2) takes vpadding, anything else hpadding, so with
        // hpadding 8 and vpadding 16 a portrait display gives 8.
        return rotation == 2
                ? JalvibexCore.getInstance().getSettings().getVideoAttrs().vpadding
                : JalvibexCore.getInstance().getSettings().getVideoAttrs().hpadding;
    }

    public float getScaleRatio(Application application, CaptureMode captureMode) {
        if (captureMode == CaptureMode.SingleFrame) {
            return 1.0f;
        }
        // Inverts the configured frame scale, so a scale of 2.0 gives 0.5.
        return (float) (1.0 / JalvibexCore.getInstance().getSettings().getFrameScale());
    }

    public float getScaleFactor(Context context) {
        // Same inverse of the frame scale as getScaleRatio, but without the SingleFrame case; the
        // context argument is not used.
        return (float) (1.0 / JalvibexCore.getInstance().getSettings().getFrameScale());
    }
}
