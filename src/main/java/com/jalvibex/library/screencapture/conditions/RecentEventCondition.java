package com.jalvibex.library.screencapture.conditions;

import com.jalvibex.library.CaptureInfo;
import com.jalvibex.library.masking.ViewTracker;

public class RecentEventCondition implements CaptureCondition {
    @Override
    public boolean shouldCapture(ViewTracker viewTracker, CaptureInfo info, boolean forceMode, boolean isTap, long captureStart) {
        return viewTracker.hasScrollStateAt(System.currentTimeMillis() - 500L);
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
