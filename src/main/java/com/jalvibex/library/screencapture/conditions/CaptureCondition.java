package com.jalvibex.library.screencapture.conditions;

import com.jalvibex.library.CaptureInfo;
import com.jalvibex.library.masking.ViewTracker;

public interface CaptureCondition {
    boolean shouldCapture(ViewTracker viewTracker, CaptureInfo info, boolean forceMode, boolean isTap, long captureStart);
    boolean isForced();
}
