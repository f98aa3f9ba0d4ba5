/*
 * Holds an RGBA ImageReader sized to the configured video size, whose surface a producer draws
 * into. Each onFrame notification is posted to the given handler, which takes the newest image,
 * refreshes the shared RecordingState and passes the first plane to the capture context. start
 * must run before getSurface returns anything but null. The reader is guarded by the instance lock
 * only while an image is acquired; frame handling runs outside it.
 */
package com.jalvibex.library.screencapture;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.jalvibex.library.LibraryCore;
import com.jalvibex.library.screencapture.frame.PlaneInfo;
import com.jalvibex.library.screencapture.frame.RecordingState;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.Size;

public class ImageReaderEngine {
    private static final String TAG = "ImageReaderEngine";

    private final CaptureContext captureContext;
    private final Handler handler;
    private final ScreenCapture screenCapture;
    private final RecordingState recordingState = new RecordingState();
    private ImageReader imageReader;

    public ImageReaderEngine(CaptureContext captureContext, Handler handler, ScreenCapture screenCapture) {
        this.captureContext = captureContext;
        this.handler = handler;
        this.screenCapture = screenCapture;
    }

    public synchronized void start() {
        if (imageReader != null) {
            return;
        }
        Size size = LibraryCore.getInstance().getSettings().getVideoSize();
        // At most two images at a time; acquireLatestImage below drops any older queued image, so
        // only the newest frame is sent.
        imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), PixelFormat.RGBA_8888, 2);
    }

    public synchronized Surface getSurface() {
        return imageReader == null ? null : imageReader.getSurface();
    }

    /**
     * Frames tagged with another surface's hash code, or arriving while no reader exists, are
     * dropped. The stride argument, not the plane's row stride, goes into PlaneInfo alongside the
     * plane's pixel stride.
     */
    public void onFrame(final long timestamp, final int rotation, final int stride, final long surfaceHashCode, final boolean hdrEnabled) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Image image = null;
                try {
                    // The lock covers only the surface check and acquisition, so a slow capture
                    // context does not block start or getSurface.
                    synchronized (ImageReaderEngine.this) {
                        if (imageReader == null || imageReader.getSurface().hashCode() != surfaceHashCode) {
                            return;
                        }
                        image = imageReader.acquireLatestImage();
                    }
                    if (image == null) {
                        return;
                    }
                    LibraryCore core = LibraryCore.getInstance();
                    recordingState.update(core);
                    Image.Plane plane = image.getPlanes()[0];
                    DisplayMetrics metrics = core.getDeviceInfoProvider().getDisplayMetrics(core.getContext());
                    captureContext.onFrameCaptured(plane.getBuffer(), new PlaneInfo(stride, plane.getPixelStride()), recordingState,
                            timestamp, false, rotation, metrics);
                } catch (Exception e) {
                    Logger.error(TAG, "Failed to handle image reader frame", e);
                } finally {
                    if (image != null) {
                        image.close();
                    }
                }
            }
        });
    }
}
