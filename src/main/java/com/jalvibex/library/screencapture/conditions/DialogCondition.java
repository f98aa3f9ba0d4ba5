package com.jalvibex.library.screencapture.conditions;

import com.jalvibex.library.CaptureInfo;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.masking.ViewTracker;

public class DialogCondition implements CaptureCondition {
    @Override
    public boolean shouldCapture(ViewTracker viewTracker, CaptureInfo info, boolean forceMode, boolean isTap, long captureStart) {
        long now = System.currentTimeMillis();
        boolean capturedBeforeKeyboardHidden = viewTracker.hasKeyboardHiddenSince(now - 2500L);
        long lastCloseDialogTimestamp = JalvibexCore.getInstance().uiState.getLastCloseDialogTimestamp();
        long focusLostDelta = now - lastCloseDialogTimestamp;

        return focusLostDelta < (capturedBeforeKeyboardHidden ? 1500L : 1000L)
                && viewTracker.hasShownStateMatching(true);
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
