/*
 * Mirrors the screen through the platform MediaProjection API into an RGBA ImageReader and
 * forwards each new image to the capture context. The expected order is startProjection with the
 * permission result, then setHandler to choose the callback thread, then startCapture. stop tears
 * down the virtual display and reader but keeps the projection, so capture can be started again;
 * release also stops the projection. All state changes share the instance lock.
 */
package com.jalvibex.library.screencapture;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.jalvibex.library.LibraryCore;
import com.jalvibex.library.screencapture.frame.PlaneInfo;
import com.jalvibex.library.screencapture.frame.RecordingState;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.Size;

import java.nio.ByteBuffer;

public class MediaProjectionRecorder {
    private static final String TAG = "MediaProjectionRecorder";

    private final CaptureContext captureContext;
    private final RecordingState recordingState = new RecordingState();
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private Handler handler;

    public MediaProjectionRecorder(CaptureContext captureContext) {
        this.captureContext = captureContext;
    }

    public synchronized boolean hasProjection() {
        return projection != null;
    }

    /**
     * Null data returns false and leaves any existing projection untouched; otherwise projection
     * is replaced by the new result, or by null when the service is missing or the call throws.
     */
    public synchronized boolean startProjection(int resultCode, Intent data) {
        if (data == null) {
            return false;
        }
        try {
            MediaProjectionManager manager = (MediaProjectionManager) LibraryCore.getInstance().getContext()
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = manager == null ? null : manager.getMediaProjection(resultCode, data);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to start media projection", e);
            projection = null;
        }
        return projection != null;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void startCapture() {
        // Does nothing without a projection or while a virtual display already exists, so repeated
        // calls do not stack displays.
        if (projection == null || virtualDisplay != null) {
            return;
        }
        final LibraryCore core = LibraryCore.getInstance();
        Size size = core.getSettings().getVideoSize();
        // Metrics are read once here and reused for every frame, while rotation is read again for
        // each frame.
        final DisplayMetrics metrics = core.getDeviceInfoProvider().getDisplayMetrics(core.getContext());
        imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = null;
                try {
                    image = reader.acquireLatestImage();
                    if (image == null) {
                        return;
                    }
                    Image.Plane plane = image.getPlanes()[0];
                    ByteBuffer buffer = plane.getBuffer();
                    recordingState.update(core);
                    // The timestamp is the time the image is handled, not the image's own
                    // timestamp.
                    captureContext.onFrameCaptured(buffer, new PlaneInfo(plane), recordingState, System.currentTimeMillis(),
                            false, core.getDeviceInfoProvider().getRotation(core.getContext()), metrics);
                } catch (Exception e) {
                    Logger.error(TAG, "Failed to handle projected frame", e);
                } finally {
                    if (image != null) {
                        image.close();
                    }
                }
            }
        }, handler);
        // Created after the listener is set so the first image is not missed; it uses the video
        // size with the screen density, and AUTO_MIRROR makes it show the default display's
        // contents.
        virtualDisplay = projection.createVirtualDisplay("jalvibex", size.getWidth(), size.getHeight(), metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, handler);
    }

    public synchronized void stop() {
        // The display is released before the reader is closed, so it stops producing into the
        // surface first.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    public synchronized void release() {
        stop();
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }
}
