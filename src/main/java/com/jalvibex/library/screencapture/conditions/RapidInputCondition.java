package com.jalvibex.library.screencapture.conditions;

import com.jalvibex.library.CaptureInfo;
import com.jalvibex.library.masking.ViewTracker;

public class RapidInputCondition implements CaptureCondition {
    @Override
    public boolean shouldCapture(ViewTracker viewTracker, CaptureInfo info, boolean forceMode, boolean isTap, long captureStart) {
        long captureTime = System.currentTimeMillis();
        boolean hasScrollViewState = viewTracker.hasScrollViewStateAt(captureTime - 150L);
        boolean hasWebViewState = viewTracker.hasWebViewStateAt(captureTime - 500L);

        return hasScrollViewState || hasWebViewState;
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
