package com.jalvibex.library.screencapture.conditions;

import com.jalvibex.library.CaptureInfo;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.masking.ViewTracker;

public class TouchCondition implements CaptureCondition {
    private long lastTouchTime;
    private boolean initialState;
    private boolean recentTap;

    @Override
    public boolean shouldCapture(ViewTracker viewTracker, CaptureInfo info, boolean forceMode, boolean isTap, long captureStart) {
        JalvibexCore core = JalvibexCore.getInstance();

        if (isTap) {
            lastTouchTime = captureStart;
            initialState = core.getInputMonitor().isActive();
            recentTap = viewTracker.hasShownWebViewAt(captureStart - 1000L);
        }

        boolean hasActiveState = viewTracker.hasActiveStateAt(captureStart - 300L);
        boolean lastTouchAt700ms = captureStart - lastTouchTime < 700L;
        boolean lastTouchAt1500ms = captureStart - lastTouchTime < 1500L;
        return recentTap && captureStart - lastTouchTime < 1500L
                || hasActiveState && (lastTouchAt700ms || (initialState && lastTouchAt1500ms));
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
