package com.jalvibex.library.screencapture.conditions;

import android.content.Context;

import com.jalvibex.library.CaptureInfo;
import com.jalvibex.library.masking.ViewTracker;

public class ContextCondition implements CaptureCondition {
    @Override
    public boolean shouldCapture(ViewTracker viewTracker, CaptureInfo info, boolean forceMode, boolean isTap, long captureStart) {
        return info.getLayerCount() >= 2
                && viewTracker.hasActiveContext((Context)info.getContextObject());
    }

    @Override
    public boolean isForced() {
        return true;
    }
}
