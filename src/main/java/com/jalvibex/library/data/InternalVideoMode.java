/*
 * Video capture modes; every mode except None has video, and only V2 captures video together with
 * the keyboard.
 */
package com.jalvibex.library.data;

public enum InternalVideoMode {
    None,
    V1,
    V2,
    V3,
    V4,
    UnityOpenGl;

    public boolean hasVideo() {
        return this != None;
    }

    public boolean capturesVideoWithKeyboard() {
        return this == V2;
    }
}
