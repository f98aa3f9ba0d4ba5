/*
 * Infers which part of the display a window occupies in split-screen from its bounds.
 */
package com.jalvibex.library.data;

import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.jalvibex.library.JalvibexCore;

public enum MultiWindowState {
    None,
    Top,
    Left,
    Bottom,
    Right;

    /**
     * Convenience overload that fetches display metrics and rotation from the core before
     * deciding.
     */
    public static MultiWindowState get(Rect rect) {
        JalvibexCore core = JalvibexCore.getInstance();
        DisplayMetrics metrics = core.getDeviceInfoProvider().getDisplayMetrics(core.getContext());
        return get(rect, core.getDeviceInfoProvider().getRotation(core.getContext()), metrics);
    }

    public static MultiWindowState get(Rect rect, int rotation, DisplayMetrics metrics) {
        if (rect == null || metrics == null) {
            return None;
        }
        boolean fullWidth = rect.left <= 0 && rect.right >= metrics.widthPixels;
        boolean fullHeight = rect.top <= 0 && rect.bottom >= metrics.heightPixels;
        if (fullWidth && fullHeight) {
            return None;
        }
        // With a full-width window, or any rotation other than 2, halves are stacked: on a
        // 1080x2340 display, bounds 0,1200,1080,2340 give Bottom and a top of 0 gives Top.
        if (fullWidth || rotation != 2) {
            return rect.top > 0 ? Bottom : Top;
        }
        // Otherwise halves sit side by side, and a left edge greater than 0 means Right.
        return rect.left > 0 ? Right : Left;
    }
}
