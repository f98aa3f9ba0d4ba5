package com.jalvibex.library.screencapture.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

public class PictureCanvasBackend extends CanvasBackend {

    private Picture picture;
    private Canvas canvas;

    public PictureCanvasBackend(int width, int height) {
        super(width, height);
    }

    @Override
    public Canvas createCanvas() {
        picture = new Picture();
        canvas = picture.beginRecording(width, height);
        return canvas;
    }

    @Override
    public Bitmap createBitmap() {
        Bitmap bitmap = null;

        if (picture != null) {
            picture.endRecording();
            bitmap = Bitmap.createBitmap(picture, width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    @Override
    public void release() {
        picture = null;
        canvas = null;
    }
}
