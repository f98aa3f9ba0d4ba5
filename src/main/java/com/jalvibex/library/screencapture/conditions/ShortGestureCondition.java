package com.jalvibex.library.screencapture.conditions;

import com.jalvibex.library.CaptureInfo;
import com.jalvibex.library.masking.ViewTracker;

public class ShortGestureCondition implements CaptureCondition {
    @Override
    public boolean shouldCapture(ViewTracker viewTracker, CaptureInfo info, boolean forceMode, boolean isTap, long captureStart) {
        return viewTracker.hasShownStateAt(System.currentTimeMillis() - 500L);
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
