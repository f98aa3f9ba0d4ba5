/*
 * Supported capture frame rates; getFrameDurationMs turns one into milliseconds per frame by
 * integer division, e.g. Fps15 gives 66, and null gives the default.
 */
package com.jalvibex.library.data;

public enum FrameRate {
    Fps5(5),
    Fps10(10),
    Fps15(15);

    private final int framesPerSecond;

    FrameRate(int framesPerSecond) {
        this.framesPerSecond = framesPerSecond;
    }

    public static long getFrameDurationMs(FrameRate frameRate, int defaultMs) {
        return frameRate == null ? defaultMs : 1000L / frameRate.framesPerSecond;
    }
}
