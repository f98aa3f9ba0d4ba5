package com.jalvibex.library.screencapture.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.DisplayListCanvas;
import android.view.RenderNode;
import android.view.ThreadedRenderer;

import com.jalvibex.library.util.Logger;

public class HardwareCanvasBackend extends CanvasBackend {
    private static final String TAG = "b";

    private RenderNode renderNode;
    private DisplayListCanvas displayCanvas;

    public HardwareCanvasBackend(int width, int height) {
        super(width, height);
    }

    @Override
    public Canvas createCanvas() {
        Canvas result = null;

        try {
            RenderNode node = RenderNode.create("HardwareCanvasApiO", null);
            node.setLeftTopRightBottom(0, 0, width, height);
            node.setClipToBounds(true);
            DisplayListCanvas canvas = node.start(width, height);
            if (canvas != null) {
                renderNode = node;
                displayCanvas = canvas;
                result = canvas;
            }
        } catch (Exception e) {
            Logger.error(TAG, "error creating canvas", e);
        }

        return result;
    }

    @Override
    public Bitmap createBitmap() {
        Bitmap destBitmap = null;

        if (renderNode != null && displayCanvas != null) {

            try {
                renderNode.end(displayCanvas);

                Bitmap result = ThreadedRenderer.createHardwareBitmap(renderNode, width, height);
                if (result != null) {
                    destBitmap = result.copy(Bitmap.Config.ARGB_8888, false);
                    destBitmap.setPremultiplied(true);

                    result.recycle();
                }
            } catch (Exception e) {
                Logger.error(TAG, "error building bitmap", e);
            }
        }
        return destBitmap;
    }

    @Override
    public void release() {
        renderNode = null;
        displayCanvas = null;
    }
}
