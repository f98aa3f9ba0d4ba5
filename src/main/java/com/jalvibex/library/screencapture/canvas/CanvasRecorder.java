package com.jalvibex.library.screencapture.canvas;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;

@TargetApi(26)
public class CanvasRecorder {

    private Canvas canvas;
    private CanvasBackend backend;

    public Canvas beginDrawing(Bitmap destBitmap) {
        canvas = new Canvas(destBitmap);

        if (backend == null) {
            createBackend(destBitmap.getWidth(), destBitmap.getHeight());
        }

        return backend.createCanvas();
    }

    public void releaseBackend() {
        if (backend != null) {
            backend.release();
            backend = null;
        }
    }

    private void createBackend(int width, int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backend = new PictureCanvasBackend(width, height);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                throw new RuntimeException();
            } else {
                throw new RuntimeException();
            }
        }
    }

    public void flushFrame() {
        Bitmap bitmap = backend.createBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap.recycle();
        }
        releaseBackend();
    }
}
