/*
 * Shared base for screen capturers. It holds the frame bitmap, canvas and direct buffer that
 * subclasses draw into and hand to a FrameSink, which forwards each frame to the CaptureContext
 * given at construction. initCapture sets up the rest: it reads the frame size and scale for the
 * capture mode, derives padded portrait and landscape target rectangles from video attributes, and
 * allocates buffers through updateBitmap. It marks capture active only in video mode. Static
 * helpers decide which activities and windows to skip and whether two sizes share an aspect ratio.
 */
package com.jalvibex.library.screencapture;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.jalvibex.library.DisplayRotation;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.LibraryCore;
import com.jalvibex.library.data.ActivityThemeInfo;
import com.jalvibex.library.masking.ExpiringFlag;
import com.jalvibex.library.screencapture.frame.PlaneInfo;
import com.jalvibex.library.screencapture.frame.RecordingState;
import com.jalvibex.library.serverapi.data.VideoAttrs;
import com.jalvibex.library.util.DeviceInfoProvider;
import com.jalvibex.library.util.Size;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCapturer {

    public interface FrameSink {
        void onFrame(ByteBuffer buffer, PlaneInfo planeInfo, RecordingState frameState, long timestamp,
                     boolean forced, int displayRotation, DisplayMetrics displayMetrics) throws IOException;
    }

    /**
     * Volatile, so a value set on one thread is seen by capture code running on another.
     */
    public static class ActiveFlag {
        private volatile boolean set;

        public boolean isSet() {
            return set;
        }

        public void set(boolean set) {
            this.set = set;
        }
    }

    protected final Handler handler;
    protected final ScreenCapture screenCapture;
    protected final FrameSink frameSink;
    protected final RecordingState recordingState = new RecordingState();
    protected final ActiveFlag captureActive = new ActiveFlag();
    protected final ExpiringFlag scrollFlag = new ExpiringFlag(300L, ExpiringFlag.Trigger.OnTrue);
    protected final ExpiringFlag touchFlag = new ExpiringFlag(300L, ExpiringFlag.Trigger.OnTrue);
    protected final ExpiringFlag windowFlag = new ExpiringFlag(300L, ExpiringFlag.Trigger.OnTrue);
    protected final ArrayList<Long> viewTimes = new ArrayList<>();
    protected final Map<String, Long> activityKeys = new HashMap<>();
    protected final Rect captureRect = new Rect();
    protected final Rect landscapeRect = new Rect();
    protected final Rect portraitRect = new Rect();
    protected final Paint backgroundPaint = new Paint();

    protected ByteBuffer frameBuffer;
    protected Bitmap bitmap;
    protected Canvas frameCanvas;
    protected PlaneInfo frameInfo;
    protected Long captureTimeMs;
    protected Integer lastListHash;
    protected DisplayRotation lastRotation;
    protected int lastViewCount = -1;
    protected boolean viewsFieldMissing;
    protected float scale = 1.0f;
    protected Size frameSize;
    protected PaintFlagsDrawFilter drawFilter;

    public BaseCapturer(final CaptureContext context, Handler handler, ScreenCapture screenCapture) {
        this.handler = handler;
        this.screenCapture = screenCapture;
        // The anonymous sink captures the context, so subclasses deliver frames through frameSink
        // without holding the CaptureContext themselves.
        this.frameSink = new FrameSink() {
            @Override
            public void onFrame(ByteBuffer buffer, PlaneInfo planeInfo, RecordingState frameState, long timestamp,
                                boolean forced, int displayRotation, DisplayMetrics displayMetrics) throws IOException {
                context.onFrameCaptured(buffer, planeInfo, frameState, timestamp, forced, displayRotation, displayMetrics);
            }
        };
    }

    public static boolean isActivityIgnored(Activity activity) {
        // Null activities are skipped too; matching is by exact class, so a subclass of an
        // excluded activity is not skipped unless it is listed itself.
        return activity == null || JalvibexCore.EXCLUDED_ACTIVITY_CLASSES.contains(activity.getClass());
    }

    public static boolean isNonAppWindow(View view) {
        // Views without window layout params count as non-app windows.
        if (!(view.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return true;
        }
        int type = ((WindowManager.LayoutParams) view.getLayoutParams()).type;
        // Application (1–99) and sub-window (1000–1999) types return false; larger types, such as
        // system windows from 2000, return true.
        return type > WindowManager.LayoutParams.LAST_SUB_WINDOW;
    }

    /**
     * Compares aspect ratios within 0.02, taking both widths first and then both heights.
     * 1080x1920 and 720x1280 both give 0.5625 and match, while 1080x2340 (about 0.46) does not. A
     * non-positive height returns false before any division.
     */
    public static boolean sizeMatches(int width1, int width2, int height1, int height2) {
        if (height1 <= 0 || height2 <= 0) {
            return false;
        }
        return Math.abs((float) width1 / height1 - (float) width2 / height2) < 0.02f;
    }

    protected ActivityThemeInfo getThemeInfo(Resources.Theme theme) {
        ActivityThemeInfo info = new ActivityThemeInfo();
        TypedArray attributes = theme.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating});
        // Both attributes default to false when the theme lacks them; recycle sits in finally, so
        // the TypedArray is released even if reading throws.
        try {
            info.IsWindowTranslucent = attributes.getBoolean(0, false);
            info.IsWindowFloating = attributes.getBoolean(1, false);
        } finally {
            attributes.recycle();
        }
        return info;
    }

    protected Rect getWindowFrame(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Uses screen coordinates for the top-left corner plus the view's current size, so a view
        // with zero width and height gives an empty rect.
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    protected Long getActivityTime(Map<String, Long> keys, String instanceKey) {
        // A null key returns null without a lookup, so an entry stored under null is never
        // returned.
        return instanceKey == null ? null : keys.get(instanceKey);
    }

    protected void initCapture(CaptureMode mode) {
        LibraryCore core = LibraryCore.getInstance();
        DeviceInfoProvider provider = core.getDeviceInfoProvider();
        frameSize = provider.getFrameSize(core.getApplication(), mode);
        scale = provider.getScaleRatio(core.getApplication(), mode);

        // Only video mode uses the configured attributes; other modes use a newly constructed
        // VideoAttrs.
        VideoAttrs attrs = mode == CaptureMode.Video ? core.getSettings().getVideoAttrs() : new VideoAttrs();
        // Portrait insets by hpadding left and right and by vpadding top and bottom, and landscape
        // swaps them. For a 720x1280 frame with hpadding 10 and vpadding 20, portrait is (10, 20,
        // 710, 1260) and landscape is (20, 10, 700, 1270).
        portraitRect.set(attrs.hpadding, attrs.vpadding, frameSize.getWidth() - attrs.hpadding, frameSize.getHeight() - attrs.vpadding);
        landscapeRect.set(attrs.vpadding, attrs.hpadding, frameSize.getWidth() - attrs.vpadding, frameSize.getHeight() - attrs.hpadding);

        updateBitmap(mode);
        // Any mode other than Video leaves capture inactive.
        captureActive.set(mode == CaptureMode.Video);
    }

    protected void updateBitmap(CaptureMode mode) {
        // Fetches the frame size itself when it is unset, so this method also works before
        // initCapture has run.
        if (frameSize == null) {
            frameSize = LibraryCore.getInstance().getDeviceInfoProvider().getFrameSize(LibraryCore.getInstance().getApplication(), mode);
        }
        // An unrecycled bitmap of the right size is kept, so a call with an unchanged size
        // allocates nothing.
        if (bitmap != null && !bitmap.isRecycled()
                && bitmap.getWidth() == frameSize.getWidth() && bitmap.getHeight() == frameSize.getHeight()) {
            return;
        }
        bitmap = Bitmap.createBitmap(frameSize.getWidth(), frameSize.getHeight(), Bitmap.Config.ARGB_8888);
        frameCanvas = new Canvas(bitmap);
        // The direct buffer matches the bitmap's byte count; for example, a 720x1280 ARGB_8888
        // frame needs 3,686,400 bytes. Bitmap, canvas, buffer and plane info are replaced together
        // here, so all four describe the same size.
        frameBuffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
        frameInfo = new PlaneInfo(bitmap.getRowBytes(), 4);
    }
}
