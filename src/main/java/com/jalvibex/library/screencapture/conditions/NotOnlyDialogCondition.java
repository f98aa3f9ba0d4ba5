package com.jalvibex.library.screencapture.conditions;

import com.jalvibex.library.CaptureInfo;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.masking.ViewTracker;

public class NotOnlyDialogCondition implements CaptureCondition {
    @Override
    public boolean shouldCapture(ViewTracker viewTracker, CaptureInfo info, boolean forceMode, boolean isTap, long captureStart) {
        long focusLostDelta = System.currentTimeMillis() - JalvibexCore.getInstance().uiState.getCloseNotOnlyDialogTimestamp();
        return focusLostDelta < 1000L && viewTracker.hasPendingView();
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
