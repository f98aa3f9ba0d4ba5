package com.jalvibex.library.screencapture.frame;

import android.media.Image;

public class PlaneInfo {
    private final int rowStride;
    private final int pixelStride;

    public PlaneInfo(final Image.Plane plane) {
        rowStride = plane.getRowStride();
        pixelStride = plane.getPixelStride();
    }

    public int getRowStride() {
        return rowStride;
    }

    public int getPixelStride() {
        return pixelStride;
    }

    public PlaneInfo(final int rowStride, final int pixelStride) {
        this.rowStride = rowStride;
        this.pixelStride = pixelStride;
    }
}
