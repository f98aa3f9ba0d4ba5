/*
 * Captures the current activity's window into a Bitmap with PixelCopy at the configured frame rate
 * and hands the pixels to the capture context. A self-rescheduling task on the given handler runs
 * each tick: it skips when there is no window or the activity is ignored, reallocates the bitmap
 * and direct buffer when the video size changes, and requests an asynchronous copy whose result is
 * also delivered on the handler. start begins the loop, release ends it and frees the bitmap, and
 * the running flag gates both the loop and late copy results.
 */
package com.jalvibex.library.screencapture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.PixelCopy;
import android.view.Window;

import com.jalvibex.library.LibraryCore;
import com.jalvibex.library.screencapture.frame.PlaneInfo;
import com.jalvibex.library.screencapture.frame.RecordingState;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.Size;

import java.nio.ByteBuffer;

/**
 * PixelCopy.request for a Window needs API 24, which this annotation marks.
 */
@TargetApi(Build.VERSION_CODES.N)
public class WindowFrameCapturer {
    private static final String TAG = "WindowFrameCapturer";

    private final CaptureContext captureContext;
    private final Handler handler;
    private final ScreenCapture screenCapture;
    private final RecordingState recordingState = new RecordingState();
    /**
     * Reused across ticks and replaced together, so the buffer always holds exactly
     * bitmap.getByteCount() bytes.
     */
    private Bitmap bitmap;
    private ByteBuffer buffer;
    private volatile boolean running;

    private final Runnable captureRunnable = new Runnable() {
        @Override
        public void run() {
            captureFrame();
        }
    };

    public WindowFrameCapturer(CaptureContext captureContext, Handler handler, ScreenCapture screenCapture) {
        this.captureContext = captureContext;
        this.handler = handler;
        this.screenCapture = screenCapture;
    }

    public void start() {
        running = true;
        handler.post(captureRunnable);
    }

    public void release() {
        running = false;
        handler.removeCallbacks(captureRunnable);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void captureFrame() {
        if (!running) {
            return;
        }
        final LibraryCore core = LibraryCore.getInstance();
        // The current time is passed, so elapsed is near 0 and the delay is about the whole frame
        // duration, counted from the postDelayed at the end of the tick.
        long delay = DelayCalculator.getNextFrameDelay(System.currentTimeMillis());
        Activity activity = core.getActivityTracker().getCurrentActivity();
        Window window = activity == null ? null : activity.getWindow();
        // The loop keeps rescheduling while there is no window, so capture resumes once a usable
        // activity appears.
        if (window == null || BaseCapturer.isActivityIgnored(activity)) {
            handler.postDelayed(captureRunnable, delay);
            return;
        }
        Size size = core.getSettings().getVideoSize();
        // Reallocated only when the size changes; for example, 720x1280 in ARGB_8888 gives
        // 720*1280*4 = 3686400 bytes of direct buffer.
        if (bitmap == null || bitmap.getWidth() != size.getWidth() || bitmap.getHeight() != size.getHeight()) {
            bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
            buffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
        }
        final long timestamp = System.currentTimeMillis();
        try {
            PixelCopy.request(window, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int result) {
                    // The running check drops results that arrive after release.
                    if (result == PixelCopy.SUCCESS && running) {
                        try {
                            // rewind sets the position back to 0 so each copy fills the buffer
                            // from the start; the same buffer is handed over every frame.
                            buffer.rewind();
                            bitmap.copyPixelsToBuffer(buffer);
                            recordingState.update(core);
                            DisplayMetrics metrics = core.getDeviceInfoProvider().getDisplayMetrics(core.getContext());
                            // The row stride is the bitmap's row bytes and the pixel stride is 4,
                            // matching ARGB_8888.
                            captureContext.onFrameCaptured(buffer, new PlaneInfo(bitmap.getRowBytes(), 4), recordingState, timestamp,
                                    false, core.getDeviceInfoProvider().getRotation(core.getContext()), metrics);
                        } catch (Exception e) {
                            Logger.error(TAG, "Failed to handle window frame", e);
                        }
                    }
                }
            }, handler);
        } catch (Exception e) {
            Logger.error(TAG, "PixelCopy request failed", e);
        }
        // Rescheduled even when the request throws, so one failed copy does not stop the loop.
        handler.postDelayed(captureRunnable, delay);
    }
}
