package com.jalvibex.library.screencapture.frame;

import java.nio.ByteBuffer;

public class ImageBuffer {
    public final ByteBuffer buffer;
    public final int rowStride;
    public final int pixelStride;

    public ImageBuffer(ByteBuffer buffer, PlaneInfo planeInfo) {
        this.buffer = buffer;
        this.rowStride = planeInfo.getRowStride();
        this.pixelStride = planeInfo.getPixelStride();
    }

    public ImageBuffer(final ByteBuffer buffer, final int rowStride, final int pixelStride) {
        this.buffer = buffer;
        this.rowStride = rowStride;
        this.pixelStride = pixelStride;
    }
}
