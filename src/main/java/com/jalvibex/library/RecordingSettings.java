/*
 * Extends the fixed settings with a 10-second fragment duration, a 10 fps frame rate, the
 * construction time as the recording start, and orientation read from the context.
 */
package com.jalvibex.library;

import android.content.Context;

import com.jalvibex.library.data.FrameRate;

import java.util.concurrent.TimeUnit;

public class RecordingSettings extends JalvibexSettings {
    private final Context context;
    /**
     * Captured when this object is built, which JalvibexCore does in its constructor.
     */
    private final long startTimeMs = System.currentTimeMillis();
    private final int fragmentDurationSeconds = 10;
    private final FrameRate frameRate = FrameRate.Fps10;

    public RecordingSettings(Context context) {
        super(context);
        this.context = context;
    }

    public int getFragmentDuration() {
        return fragmentDurationSeconds;
    }

    public DisplayRotation getOrientation() {
        // Null when there is no context.
        return DisplayRotation.fromContext(context);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeMs, TimeUnit.MILLISECONDS);
    }

    public String getStorageKey() {
        // The session id doubles as the storage key, so each new session id gives a new key.
        return getSessionId();
    }

    public FrameRate getFrameRate() {
        return frameRate;
    }
}
