/*
 * Lists the two capture modes, Video and SingleFrame.
 */
package com.jalvibex.library.screencapture;

public enum CaptureMode {
    Video,
    SingleFrame
}
