/*
 * Fixed recording configuration, plus video geometry derived from the display. Each instance draws
 * a random session id once. The frame size scales the screen by frameScale and rounds each side up
 * to a multiple of 16, and getVideoAttrs reports how much of that rounding becomes padding on each
 * side.
 */
package com.jalvibex.library;

import android.content.Context;
import android.media.MediaMuxer;
import android.util.DisplayMetrics;

import com.jalvibex.library.data.InternalVideoMode;
import com.jalvibex.library.serverapi.data.VideoAttrs;
import com.jalvibex.library.util.Size;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class JalvibexSettings {
    private final Context context;
    /**
     * Random per instance, so a new settings object means a new session id.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private final InternalVideoMode videoMode = InternalVideoMode.V1;
    private final int recordingSeconds = 60;
    private final double frameScale = 0.5;
    private final long minGapMs = 1000L;
    private final int maxFragmentGapSeconds = 120;
    private final String defaultSeverity = "major";
    private final boolean ajaxInjectionEnabled = true;

    public JalvibexSettings(Context context) {
        this.context = context;
    }

    public InternalVideoMode getVideoMode() {
        return videoMode;
    }

    public int getRecordingSeconds() {
        return recordingSeconds;
    }

    public String getSessionId() {
        return sessionId;
    }

    public double getFrameScale() {
        return frameScale;
    }

    public int getMaxFragmentGapSeconds() {
        return maxFragmentGapSeconds;
    }

    public String getDefaultSeverity() {
        return defaultSeverity;
    }

    public boolean isAjaxInjectionEnabled() {
        return ajaxInjectionEnabled;
    }

    public int getOutputFormat() {
        return MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;
    }

    public long getMinGapDuration(TimeUnit unit) {
        // TimeUnit.convert truncates, so asking for SECONDS gives 1 and asking for MICROSECONDS
        // gives 1000000.
        return unit.convert(minGapMs, TimeUnit.MILLISECONDS);
    }

    public Size getVideoSize() {
        DisplayMetrics metrics = context == null ? null : context.getResources().getDisplayMetrics();
        // Without a context the display is taken to be 720 by 1280.
        int width = metrics == null ? 720 : metrics.widthPixels;
        int height = metrics == null ? 1280 : metrics.heightPixels;
        // Example: a width of 1080 scales to 540 and aligns to 544, while a height of 1920 scales
        // to 960, which is already aligned.
        return new Size(align((int) (width * frameScale)), align((int) (height * frameScale)));
    }

    public VideoAttrs getVideoAttrs() {
        VideoAttrs attrs = new VideoAttrs();
        DisplayMetrics metrics = context == null ? null : context.getResources().getDisplayMetrics();
        // Without a context the padding fields are left untouched.
        if (metrics != null) {
            Size size = getVideoSize();
            // Half of the rounding goes on each side: (544 - 540) / 2 = 2 for the getVideoSize
            // example, and 0 for the height of 960.
            attrs.hpadding = Math.max(0, (size.getWidth() - (int) (metrics.widthPixels * frameScale)) / 2);
            attrs.vpadding = Math.max(0, (size.getHeight() - (int) (metrics.heightPixels * frameScale)) / 2);
        }
        return attrs;
    }

    private static int align(int value) {
        // Rounds up to the next multiple of 16 with a floor of 16, so 360 becomes 368 and 0
        // becomes 16.
        return Math.max(16, (value + 15) / 16 * 16);
    }
}
