package com.jalvibex.library.screencapture.conditions;

import com.jalvibex.library.CaptureInfo;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.data.InternalVideoMode;
import com.jalvibex.library.masking.ViewTracker;
import com.jalvibex.library.util.gui.ViewUtils;

public class FocusCondition implements CaptureCondition {

    @Override
    public boolean shouldCapture(ViewTracker viewTracker, CaptureInfo info, boolean forceMode, boolean isTap, long captureStart) {
        JalvibexCore core = JalvibexCore.getInstance();

        InternalVideoMode mode = core.getSettings().getVideoMode();
        if (mode != InternalVideoMode.V2) {
            return false;
        }

        int appState = core.getActivityTracker()
                .getAppState(core.getContext());
        boolean appHasFocus = ViewUtils.hasAppWindowFocus(core.getContext());

        JalvibexCore.getInstance().uiState.setAppWindowHasFocus(appHasFocus);
        long focusLostDelta = System.currentTimeMillis() - JalvibexCore.getInstance().uiState.getLastAppWindowFocusedTimestamp();

        return appState == 1
                && (!appHasFocus || (!forceMode && focusLostDelta < 150));
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
