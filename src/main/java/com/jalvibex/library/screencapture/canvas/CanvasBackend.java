package com.jalvibex.library.screencapture.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public abstract class CanvasBackend {

    public int width;
    public int height;

    public CanvasBackend(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract Canvas createCanvas();
    public abstract Bitmap createBitmap();
    public abstract void release();
}
