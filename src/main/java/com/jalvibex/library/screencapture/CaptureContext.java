/*
 * Receives each captured frame from the capture classes in this package, which call
 * onFrameCaptured with the pixel buffer, its row layout, the refreshed recording state, a
 * timestamp and the display rotation and metrics; every shown caller passes false for forced.
 */
package com.jalvibex.library.screencapture;

import android.util.DisplayMetrics;

import com.jalvibex.library.screencapture.frame.PlaneInfo;
import com.jalvibex.library.screencapture.frame.RecordingState;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface CaptureContext {
    void onFrameCaptured(ByteBuffer buffer,
                         PlaneInfo planeInfo,
                         RecordingState frameState,
                         long timestamp,
                         boolean forced,
                         int displayRotation,
                         DisplayMetrics displayMetrics) throws IOException;
}
