/*
 * Blanks rectangular areas of a raw pixel buffer in place and returns that same buffer.
 */
package com.jalvibex.library.encode.mediacodec;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class VideoUtilities {
    private VideoUtilities() {
    }

    /**
     * rects holds count groups of left, right, top, bottom in pixel columns and rows; invalid
     * arguments return null. Bounds clamp to the buffer: stride 4096 with pixelStride 4 gives 1024
     * columns, so a right edge of 2000 becomes 1024.
     */
    public static Object a(ByteBuffer frame, int capacity, IntBuffer rects, int count, int stride, int pixelStride) {
        if (frame == null || rects == null || stride <= 0 || pixelStride <= 0 || rects.capacity() < count * 4) {
            return null;
        }
        int rows = capacity / stride;
        int columns = stride / pixelStride;
        for (int i = 0; i < count; i++) {
            int left = Math.max(0, rects.get(i * 4));
            int right = Math.min(columns, rects.get(i * 4 + 1));
            int top = Math.max(0, rects.get(i * 4 + 2));
            int bottom = Math.min(rows, rects.get(i * 4 + 3));
            for (int y = top; y < bottom; y++) {
                int rowStart = y * stride;
                for (int x = left; x < right; x++) {
                    int offset = rowStart + x * pixelStride;
                    for (int b = 0; b < pixelStride; b++) {
                        // Absolute puts leave the buffer position unchanged.
                        frame.put(offset + b, (byte) 0);
                    }
                    if (pixelStride == 4) {
                        // For 4-byte pixels the fourth byte is set to 0xFF after zeroing.
                        frame.put(offset + 3, (byte) 0xFF);
                    }
                }
            }
        }
        return frame;
    }
}
