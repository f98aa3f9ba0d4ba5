/*
 * Reasons a report may lack video, each tied to the video mode it implies.
 */
package com.jalvibex.library.data;

import java.util.Locale;

public enum NoVideoReason {
    None(InternalVideoMode.V2),
    UnsupportedDevice(InternalVideoMode.None),
    UserDisabled(InternalVideoMode.V1),
    LaunchedFromService(InternalVideoMode.None);

    private final InternalVideoMode videoRecordingType;

    NoVideoReason(InternalVideoMode videoRecordingType) {
        this.videoRecordingType = videoRecordingType;
    }

    public boolean isInitial() {
        return this == None;
    }

    public InternalVideoMode getVideoRecordingType() {
        return videoRecordingType;
    }

    /**
     * Lowercases with the English locale so the text does not depend on the device locale; JSON
     * storage uses name() instead, so valueOf still round-trips.
     */
    @Override
    public String toString() {
        return name().toLowerCase(Locale.ENGLISH);
    }
}
