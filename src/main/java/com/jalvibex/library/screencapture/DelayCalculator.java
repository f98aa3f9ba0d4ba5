/*
 * Computes how long to wait before the next frame so that frames stay spaced by the configured
 * frame duration.
 */
package com.jalvibex.library.screencapture;

import com.jalvibex.library.LibraryCore;
import com.jalvibex.library.data.FrameRate;

public class DelayCalculator {
    private static final long RETRY_DELAY_MS = 50L;

    private DelayCalculator() {
    }

    /**
     * A null capture time gives the fixed 50 ms retry; otherwise, with a 100 ms duration and 30 ms
     * elapsed, the result is 70, and an overrun clamps to 0.
     */
    public static long getNextFrameDelay(Long captureTimeMs) {
        if (captureTimeMs == null) {
            return RETRY_DELAY_MS;
        }
        long frameDuration = FrameRate.getFrameDurationMs(LibraryCore.getInstance().getSettings().getFrameRate(), 100);
        long elapsed = System.currentTimeMillis() - captureTimeMs;
        return Math.max(0L, frameDuration - elapsed);
    }
}
