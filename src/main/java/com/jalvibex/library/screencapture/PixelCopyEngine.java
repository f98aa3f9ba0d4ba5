/*
 * Accepts frames copied by another component and forwards them, on the given handler, to the
 * capture context together with stride information and refreshed recording state. isRunning
 * reports whether a frame arrived within the last second, which lets callers tell whether this
 * source is active.
 */
package com.jalvibex.library.screencapture;

import android.os.Handler;
import android.util.DisplayMetrics;

import com.jalvibex.library.LibraryCore;
import com.jalvibex.library.screencapture.frame.PlaneInfo;
import com.jalvibex.library.screencapture.frame.RecordingState;
import com.jalvibex.library.util.Logger;

import java.nio.ByteBuffer;

public class PixelCopyEngine {
    private static final String TAG = "PixelCopyEngine";
    private static final long RUNNING_TIMEOUT_MS = 1000L;

    private final CaptureContext captureContext;
    private final Handler handler;
    private final ScreenCapture screenCapture;
    private final RecordingState recordingState = new RecordingState();
    private volatile long lastFrameTime;

    public PixelCopyEngine(CaptureContext captureContext, Handler handler, ScreenCapture screenCapture) {
        this.captureContext = captureContext;
        this.handler = handler;
        this.screenCapture = screenCapture;
    }

    public boolean isRunning() {
        return System.currentTimeMillis() - lastFrameTime < RUNNING_TIMEOUT_MS;
    }

    /**
     * The buffer is used by the posted task after this method returns, so the caller must not
     * refill it before that task has run.
     */
    public void onFrame(final ByteBuffer buffer, final int stride, final int pixelStride, final int rotation, final long timestamp) {
        // Stamped before posting, so isRunning reflects arrival rather than processing: a last
        // frame at 10000 ms keeps it true until 10999 ms.
        lastFrameTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LibraryCore core = LibraryCore.getInstance();
                    recordingState.update(core);
                    DisplayMetrics metrics = core.getDeviceInfoProvider().getDisplayMetrics(core.getContext());
                    captureContext.onFrameCaptured(buffer, new PlaneInfo(stride, pixelStride), recordingState, timestamp, false, rotation, metrics);
                } catch (Exception e) {
                    Logger.error(TAG, "Failed to handle copied frame", e);
                }
            }
        });
    }
}
