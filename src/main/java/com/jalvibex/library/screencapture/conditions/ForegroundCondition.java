package com.jalvibex.library.screencapture.conditions;

import com.jalvibex.library.CaptureInfo;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.masking.ViewTracker;

public class ForegroundCondition implements CaptureCondition {
    @Override
    public boolean shouldCapture(ViewTracker viewTracker, CaptureInfo info, boolean forceMode, boolean isTap, long captureStart) {
        return (System.currentTimeMillis() - JalvibexCore.getInstance().uiState.getLastAppGoToForegroundTimestamp()) < 1000L &&
                viewTracker.hasShownPendingView();
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
