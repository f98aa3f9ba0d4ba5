/*
 * Records the screen as a series of fixed-length video fragments. Capture engines or a media
 * projection deliver frames to captureCallback. Under the shared lock, that callback decides for
 * each frame whether to open a fragment, encode the frame, encode a zero-filled placeholder, or
 * hold the frame back. FrameSkipController applies the capture conditions and a frame-rate
 * throttle, and runnables on the background handler later encode any frame it held. Frames are
 * ignored until start() or handleActivityResult() sets running; stop() closes the last fragment
 * and may keep one still frame for getLastFrame().
 */
package com.jalvibex.library.screencapture;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;

import com.jalvibex.library.DisplayRotation;
import com.jalvibex.library.LibraryCore;
import com.jalvibex.library.RecordingSettings;
import com.jalvibex.library.RequestPermissionsActivity;
import com.jalvibex.library.data.DiskMemoryLevel;
import com.jalvibex.library.data.FrameRate;
import com.jalvibex.library.data.InternalVideoMode;
import com.jalvibex.library.data.NoVideoReason;
import com.jalvibex.library.data.PersistentCompositeVideoInfo;
import com.jalvibex.library.data.SkipFrameEvent;
import com.jalvibex.library.data.VideoInfoItem;
import com.jalvibex.library.encode.mediacodec.BlackFrameEncoder;
import com.jalvibex.library.encode.mediacodec.VideoUtilities;
import com.jalvibex.library.events.BaseEventSource;
import com.jalvibex.library.events.storage.EventStorage;
import com.jalvibex.library.masking.SnapshotState;
import com.jalvibex.library.masking.RectInfo;
import com.jalvibex.library.masking.SnapshotResult;
import com.jalvibex.library.masking.ViewTracker;
import com.jalvibex.library.resourcestore.ResourceStore;
import com.jalvibex.library.resourcestore.StateStorage;
import com.jalvibex.library.screencapture.conditions.CaptureCondition;
import com.jalvibex.library.screencapture.conditions.ContextCondition;
import com.jalvibex.library.screencapture.conditions.DialogCondition;
import com.jalvibex.library.screencapture.conditions.FocusCondition;
import com.jalvibex.library.screencapture.conditions.ForegroundCondition;
import com.jalvibex.library.screencapture.conditions.IgnoredActivityCondition;
import com.jalvibex.library.screencapture.conditions.NotOnlyDialogCondition;
import com.jalvibex.library.screencapture.conditions.RapidInputCondition;
import com.jalvibex.library.screencapture.conditions.RecentEventCondition;
import com.jalvibex.library.screencapture.conditions.ShortGestureCondition;
import com.jalvibex.library.screencapture.conditions.TouchCondition;
import com.jalvibex.library.screencapture.frame.ImageBuffer;
import com.jalvibex.library.screencapture.frame.PlaneInfo;
import com.jalvibex.library.screencapture.frame.RecordingState;
import com.jalvibex.library.screencapture.service.MediaProjectionService;
import com.jalvibex.library.serverapi.data.VideoAttrs;
import com.jalvibex.library.util.ArrayUtils;
import com.jalvibex.library.util.DeviceInfoProvider;
import com.jalvibex.library.util.FileUtils2;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.RectUtils;
import com.jalvibex.library.util.Size;
import com.jalvibex.library.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Single instance, reached through getInstance(). captureCallback, startNewFragmentRunnable and
 * encoderSkippedFrameRunnable all take lock before they touch encoder or fragment state. frameLock
 * and stateLock guard the few fields that public getters read.
 */
public class ScreenCapture
{
    private static final String TAG = ScreenCapture.class.getSimpleName();

    // Device models on which the frame that opens the first fragment is not encoded.
    private static final ArrayList<String> workaroundModels = new ArrayList<>(Arrays.asList("moto g play"));

    /**
     * Created lazily by getInstance() with double-checked locking.
     */
    private static ScreenCapture instance;

    /**
     * This is the lock object LibraryCore hands out. It is reentrant, and processFrame relies on
     * that when it runs encoderSkippedFrameRunnable inline while captureCallback already holds it.
     */
    private final ReentrantLock lock;
    /**
     * Runs on the HandlerThread started in the constructor. The fragment watchdog and all skip
     * runnables are posted here, so they run one at a time in post order.
     */
    private final Handler backgroundHandler;
    private final FallbackCapturer fallbackCapturer;
    private final MediaProjectionRecorder mediaProjectionRecorder;
    /**
     * Computed once by matching the lowercased Build.MODEL against workaroundModels; a null model
     * counts as not listed.
     */
    private final boolean workaroundDevice;

    /**
     * Set only after a projection starts in handleActivityResult, and cleared in stop(). It
     * changes how isSystemRecording() reads the no-video reason, and its negation is passed to the
     * view tracker's mask computation.
     */
    private boolean mediaProjectionActive;

    /**
     * Byte capacity of the first non-null frame buffer, kept for encoder.init. It is zero until a
     * frame arrives and is not reset by stop().
     */
    private int bufferCapacity;
    /**
     * While false, frames and the fragment runnables do nothing. Each engine start sets it and
     * stop() clears it.
     */
    private boolean running;

    /**
     * Maps each fragment path to its VideoInfoItem. start() replaces it, and createFragment and
     * removeStaleFragments assume it is not null.
     */
    private volatile PersistentCompositeVideoInfo videoInfo;

    /**
     * Written only when a rotation change arrives on a frame that is already being blanked. Frames
     * less than 700 ms after it are blanked as well.
     */
    private long lastKeyframeTime;
    /**
     * Created by the first createFragment of a session and dropped in stop(). Null means no
     * fragment has been opened in this session.
     */
    private BlackFrameEncoder encoder;
    /**
     * Start time in milliseconds of the open fragment, or -1 when none is open; isFragmentUnset()
     * tests for -1.
     */
    private volatile long fragmentStart = -1;
    /**
     * Holds the fragment path only while isSystemRecording() is true and no encoder file is
     * opened; updateVideoInfoItem falls back to it.
     */
    private volatile String currentPath;
    /**
     * Zero-filled frame reused for every placeholder. getBlankBuffer builds it lazily and stop()
     * drops it.
     */
    private ByteBuffer blankBuffer;

    /**
     * Start time of a fallback-capturer session, or 0 when there is none. It lets a later
     * setRemoveExistingFragments(true) remove fragments at once.
     */
    private volatile long potentialRestartTime;
    private volatile boolean removeExistingFragments;
    /**
     * Direct int buffer plus a matching array that hold the merged mask rectangles. Both only
     * grow; see allocateRectBuffers.
     */
    private IntBuffer rectBuffer;
    private int[] rectArray;
    /**
     * Stays -1 until the first frame, so the first rotation read is never reported as a change.
     * stop() does not reset it.
     */
    private int lastRotation = -1;
    /**
     * Layout of the latest captured frame. createFragment, finishFragment and convertToBitmap read
     * it, so they need at least one frame to have arrived.
     */
    private PlaneInfo planeInfo;

    private ResultListener resultListener;

    private FrameListener frameListener;

    /**
     * Scratch list that maskFrame clears and refills on every frame.
     */
    private final List<Rect> maskRects = new ArrayList<>();

    private final FrameSkipController skipController = new FrameSkipController();
    /**
     * Guards only fragmentClosed, so isFragmentClosed() can be called without taking lock.
     */
    private final Object stateLock = new Object();
    private boolean fragmentClosed;

    /**
     * Guards lastFrame and lastBitmap between the capture path and getLastFrame().
     */
    private final Object frameLock = new Object();
    private ImageBuffer lastFrame;
    /**
     * Cached result of getLastFrame(). setLastFrame clears it whenever the stored frame changes.
     */
    private Bitmap lastBitmap;

    private ViewFrameRecorder viewRecorder;
    private volatile WindowFrameCapturer windowFrameCapturer;
    /**
     * stop() sets these engines back to null, and the feed methods check for null before
     * forwarding.
     */
    private volatile PixelCopyEngine pixelCopyEngine;
    private volatile ImageReaderEngine imageReaderEngine;
    /**
     * A new recorder replaces this one on each captureSingleFrame() call.
     */
    private ViewFrameRecorder singleFrameRecorder;

    /**
     * Watchdog that createFragment posts about 10% past the fragment duration. Every new fragment
     * reposts it, so it runs only when frames have stopped opening fragments on their own.
     */
    private final Runnable startNewFragmentRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            lock.lock();
            try
            {
                // A pending deferred-frame run opens its own fragment when one is due, so this run
                // leaves the work to it.
                if (skipController.isCheckScheduled() || !running)
                {
                    return;
                }

                final long currentTime = System.currentTimeMillis();
                // createFragment may swap the timestamp for the encoder's value, and the frame
                // below is encoded at that returned time.
                final long timestamp = createFragment(currentTime);

                // If memory level isn't normal here then don't proceed.
                if (LibraryCore.getInstance().getDiskMemoryLevel() != DiskMemoryLevel.Normal)
                {
                    return;
                }

                // Re-encodes the encoder's last frame at the new fragment's time, in microseconds
                // (hence * 1000), so the fragment gets a frame even when no capture arrives.
                encoder.encodeFrame(encoder.getLastFrameBuffer(), timestamp * 1000);
                Logger.debug(TAG, "mStartNewFragmentRunnable executed with timestamp: " + timestamp);
            }
            catch (Exception | OutOfMemoryError e)
            {
                // The failure is logged here instead of escaping to the handler thread.
                Logger.error(TAG, "mStartNewFragmentRunnable failed", e);
            }
            finally
            {
                lock.unlock();
            }
        }
    };

    /**
     * Receives every frame from the active engine. planeInfo is stored before createFragment reads
     * it, and isFirstFragment is read before createFragment sets fragmentStart. Frames in system
     * recording, at a non-normal disk level, or in the first fragment on a workaround device stop
     * after the fragment bookkeeping. Suppressed frames and frames soon after a rotation become
     * placeholders. Other unforced frames go through the conditions, masking and the throttle.
     * Forced frames and frames the conditions hold back reach the end, where only a just-opened
     * fragment gets a frame.
     */
    private final CaptureContext captureCallback = new CaptureContext()
    {
        @TargetApi(21)
        @Override
        public void onFrameCaptured(
                final ByteBuffer buffer,
                final PlaneInfo planeInfo,
                final RecordingState frameState,
                long timestamp,
                final boolean forced,
                final int displayRotation,
                final DisplayMetrics displayMetrics) throws IOException
        {
            final LibraryCore core = LibraryCore.getInstance();
            final RecordingSettings settings = core.getSettings();

            lock.lock();

            try
            {
                if (!running)
                {
                    return;
                }

                if (bufferCapacity == 0 && buffer != null)
                {
                    bufferCapacity = buffer.capacity();
                }

                // Must come before createFragment, which reads planeInfo for encoder setup and
                // pixel stride.
                ScreenCapture.this.planeInfo = planeInfo;

                final boolean isFirstFragment = isFragmentUnset();
                boolean startNewFragment;
                // A fragment opens on the first frame or once the open one reaches the fragment
                // duration. For example, with duration 10 and fragmentStart 5000, a frame at 15000
                // opens a fragment and a frame at 14999 does not.
                if (isFirstFragment || timestamp - fragmentStart >= settings.getFragmentDuration() * 1000L)
                {
                    timestamp = createFragment(timestamp);
                    startNewFragment = true;
                }
                else
                {
                    startNewFragment = false;
                }

                // In system-recording mode this callback encodes nothing; only the fragment
                // bookkeeping above runs.
                if (isSystemRecording())
                {
                    return;
                }

                if (frameState.diskLevel != DiskMemoryLevel.Normal)
                {
                    return;
                }

                //noinspection SimplifiableIfStatement
                if (isFirstFragment && workaroundDevice)
                {
                    return;
                }

                // rotation comes from the device info provider and only drives change detection.
                // displayRotation, from the engine, is what placeholders, masking and listeners
                // use.
                final int rotation = core.getDeviceInfoProvider().getCurrentRotation(core.getApplication());
                final boolean rotationChanged = updateRotation(rotation);
                // True while the frame is less than 700 ms after lastKeyframeTime; for example, a
                // frame at 10500 with lastKeyframeTime 10000 gives true.
                final boolean previousFragmentTooOld = timestamp - lastKeyframeTime < 700;

                // These frames become placeholders and any skip state is dropped. The fragment is
                // marked closed only when the frame falls inside the 700 ms window, not when it is
                // merely suppressed.
                if (frameState.suppressed || previousFragmentTooOld)
                {
                    skipController.reset();
                    if (rotationChanged)
                    {
                        lastKeyframeTime = timestamp;
                    }
                    // isFirstFragment is passed as forced, so LibraryCore records a fragment end
                    // only for the first fragment.
                    finishFragment(timestamp, previousFragmentTooOld, isFirstFragment, displayRotation);
                    return;
                }

                // Forced frames bypass the conditions, masking and throttle, and fall through to
                // the checks below.
                if (!forced)
                {
                    // processFrame returns true when any capture condition matches; the controller
                    // then holds the frame itself and this branch is skipped.
                    if (!skipController.processFrame(
                            planeInfo,
                            buffer,
                            rotationChanged,
                            timestamp,
                            displayRotation,
                            isFirstFragment,
                            CaptureMode.Video,
                            displayMetrics))
                    {
                        final SnapshotState maskState = maskFrame(
                                buffer,
                                planeInfo.getRowStride(),
                                planeInfo.getPixelStride(),
                                timestamp,
                                displayRotation,
                                CaptureMode.Video,
                                displayMetrics);

                        // A fully masked frame is replaced by a placeholder and closes the
                        // fragment.
                        if (maskState == SnapshotState.WholeScreen)
                        {
                            skipController.reset();
                            finishFragment(timestamp, true, isFirstFragment, displayRotation);
                            return;
                        }

                        // startNewFragment is passed as the first-fragment flag, so the opening
                        // frame of each fragment is never throttled. A throttled frame is dropped
                        // here, and the controller may save it for later.
                        if (!skipController.checkFrequencySkip(timestamp, buffer, startNewFragment, displayRotation))
                        {
                            skipController.reset();
                            // Resetting first cancels any pending deferred run, so it cannot
                            // encode an older frame after this one.
                            restartFragment(timestamp, buffer, planeInfo, displayRotation);
                        }
                        return;
                    }
                }

                // A fragment that has just opened but has nothing to fill it (the first fragment,
                // or an encoder with no earlier frame) gets a placeholder.
                if (isFirstFragment || (startNewFragment && !encoder.hasLastFrame()))
                {
                    finishFragment(timestamp, true, isFirstFragment, displayRotation);
                    return;
                }

                // Otherwise the new fragment starts with a copy of the previous frame, because the
                // current frame was held back.
                if (startNewFragment)
                {
                    encoder.encodeFrame(encoder.getLastFrameBuffer(), timestamp * 1000);
                    notifyFrame(encoder.getLastFrameBuffer(), displayRotation);
                }
            }
            finally
            {
                lock.unlock();
            }
        }
    };

    /**
     * Starts the background HandlerThread and builds the recorders. LibraryCore must already be
     * set up, because both this constructor and skipController's constructor read from it.
     */
    private ScreenCapture()
    {
        final HandlerThread handlerThread = new HandlerThread("background thread");
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper());
        fallbackCapturer = new FallbackCapturer(this);
        lock = LibraryCore.getInstance().getLock();
        String currentDeviceModel = Build.MODEL;
        workaroundDevice = currentDeviceModel == null ? false : workaroundModels.contains(currentDeviceModel.toLowerCase());
        mediaProjectionRecorder = new MediaProjectionRecorder(captureCallback);
    }

    /**
     * The foreground-service route needs API 29 (Q) or later plus the FOREGROUND_SERVICE
     * permission. Without it, start() launches the permission activity and stop() calls the
     * recorder directly.
     */
    private boolean isForegroundServiceAllowed()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                RequestPermissionsActivity.isPermissionGranted("android.permission.FOREGROUND_SERVICE");
    }

    public MediaProjectionRecorder getMediaProjectionRecorder() {
        return mediaProjectionRecorder;
    }

    /**
     * Only creates the engine and sets running. Frames arrive later through feedPixelCopyFrame,
     * which forwards them to this engine.
     */
    private void startOpenGlCapture()
    {
        if (pixelCopyEngine == null)
        {
            pixelCopyEngine = new PixelCopyEngine(captureCallback, backgroundHandler, this);
        }

        running = true;
    }

    public boolean isPixelCopyRunning()
    {
        return pixelCopyEngine == null ? false : pixelCopyEngine.isRunning();
    }

    @SuppressLint("NewApi")
    private void startPixelCopyEngine()
    {
        final int currentApi = Build.VERSION.SDK_INT;
        if (currentApi >= LibraryCore.MIN_PIXEL_COPY_SDK)
        {
            if (windowFrameCapturer == null)
            {
                windowFrameCapturer = new WindowFrameCapturer(captureCallback, backgroundHandler, this);
            }

            running = true;
            windowFrameCapturer.start();
        }
        else
        {
            Logger.warn(TAG, "startPixelCopyEngine() method called on the device with Android API " + currentApi);
        }
    }

    /**
     * The engine is created once and reused. stop() drops it, so the next session builds a new
     * one.
     */
    private void startImageReader()
    {
        if (imageReaderEngine == null)
        {
            imageReaderEngine = new ImageReaderEngine(captureCallback, backgroundHandler, this);
        }

        running = true;
        imageReaderEngine.start();
    }

    /**
     * The device info provider is reset on every call, even when the frame is then dropped because
     * no engine exists or the buffer is null.
     */
    public void feedPixelCopyFrame(final ByteBuffer buffer, final int stride, final int pixelStride, final int rotation, final long timestamp)
    {
        LibraryCore.getInstance().getDeviceInfoProvider().reset();
        if (pixelCopyEngine == null || buffer == null)
        {
            return;
        }

        pixelCopyEngine.onFrame(buffer, stride, pixelStride, rotation, timestamp);
    }

    /**
     * Calls with a zero timestamp, or made before startImageReader(), are ignored.
     */
    public void feedImageReaderFrame(final long timestamp, final int rotation, final int stride, final long surfaceHashCode, final boolean hdrEnabled)
    {
        if (imageReaderEngine == null || timestamp == 0)
        {
            return;
        }

        imageReaderEngine.onFrame(timestamp, rotation, stride, surfaceHashCode, hdrEnabled);
    }

    public void resetDeviceInfo()
    {
        LibraryCore.getInstance().getDeviceInfoProvider().reset();
    }

    private void startViewRecorder()
    {
        if (viewRecorder == null)
        {
            viewRecorder = new ViewFrameRecorder(captureCallback, backgroundHandler, this);
        }

        running = true;
        viewRecorder.start();
    }

    /**
     * Takes one still frame outside video encoding and keeps it as the last frame. It runs the
     * conditions in SingleFrame mode, which skips FocusCondition and schedules no deferred work.
     * Nothing is stored if the recorder fails, the disk level is not normal, any condition
     * matches, or the mask covers the whole screen.
     */
    private void captureSingleFrame()
    {
        singleFrameRecorder = new ViewFrameRecorder(captureCallback, backgroundHandler, this);
        if (!singleFrameRecorder.captureSingleFrame())
        {
            return;
        }

        final RecordingState frameState = singleFrameRecorder.getFrameState();
        if (frameState.diskLevel != DiskMemoryLevel.Normal)
        {
            return;
        }

        final long timestamp = System.currentTimeMillis();
        final LibraryCore core = LibraryCore.getInstance();
        final int rotation = core.getDeviceInfoProvider().getDisplayRotation(core.getApplication());
        final PlaneInfo planeInfo = singleFrameRecorder.getFrameInfo();
        final ByteBuffer buffer = singleFrameRecorder.getFrameBuffer();
        final DisplayMetrics displayMetrics = core.getDeviceInfoProvider().getDisplayMetrics(LibraryCore.getInstance().getApplication());

        if (skipController.processFrame(
                planeInfo,
                buffer,
                false,
                timestamp,
                rotation,
                false,
                CaptureMode.SingleFrame,
                displayMetrics))
        {
            return;
        }

        final SnapshotState maskState = maskFrame(
                buffer,
                planeInfo.getRowStride(),
                planeInfo.getPixelStride(),
                timestamp,
                rotation,
                CaptureMode.SingleFrame,
                displayMetrics);

        if (maskState == SnapshotState.WholeScreen)
        {
           return;
        }

        final int regularRotation = LibraryCore.getInstance().getDeviceInfoProvider().getDisplayRotation(LibraryCore.getInstance().getApplication());
        // Stores the masked buffer with its strides and flags it as a single frame, so
        // getLastFrame() sizes it for SingleFrame mode.
        setLastFrame(new ImageBuffer(singleFrameRecorder.getFrameBuffer(), planeInfo.getRowStride(), planeInfo.getPixelStride()));

        final StateStorage stateStorage = LibraryCore.getInstance().getStateStorage();
        stateStorage.setLastFrameAvailable(true);
        stateStorage.setLastFrameRotation(regularRotation);
        stateStorage.setSingleFrame(true);
    }

    /**
     * With a projection active, any no-video reason whose recording type is not V2 counts;
     * otherwise only UnsupportedDevice does. When this is true, createFragment neither initializes
     * nor opens the encoder.
     */
    private boolean isSystemRecording()
    {
        return mediaProjectionActive ?
                LibraryCore.getInstance().getNoVideoReason().getVideoRecordingType() != InternalVideoMode.V2 :
                (LibraryCore.getInstance().getNoVideoReason() == NoVideoReason.UnsupportedDevice);
    }

    /**
     * Clears both the stored frame and the availability flag in StateStorage, so getLastFrame()
     * then returns null.
     */
    private void resetLastFrame()
    {
        LibraryCore.getInstance().getStateStorage().setLastFrameAvailable(false);
        setLastFrame(null);
    }

    /**
     * Builds a Bitmap of the last stored frame without row padding or notch padding. Rows are
     * rowStride bytes long, so the bitmap is first made at the full row width and then cropped.
     * For example, width 720, pixelStride 4 and rowStride 2944 give 64 padding bytes, 16 extra
     * pixels, and a 736-wide bitmap cropped back to 720. The result is cached and returned again
     * while its size matches, so callers get the same Bitmap. Returns null when no frame is stored
     * or on any exception.
     */
    public Bitmap getLastFrame()
    {
        final LibraryCore core = LibraryCore.getInstance();
        final CaptureMode captureMode = core.getStateStorage().isSingleFrame() ? CaptureMode.SingleFrame : CaptureMode.Video;
        final DeviceInfoProvider deviceInfoProvider = core.getDeviceInfoProvider();
        final Size targetFrameSize = deviceInfoProvider.getFrameSize(core.getApplication(), captureMode);

        try
        {
            final int displayRotation = core.getStateStorage().getLastFrameRotation();
            final int notchInsets = deviceInfoProvider.getFramePadding(core.getApplication(), captureMode);

            final int strideBytes;
            final int extraBorder;
            final int borderPixels;
            final int borderLines;
            synchronized (frameLock)
            {
                final ImageBuffer frameBuffer = lastFrame;
                if (frameBuffer == null)
                {
                    return null;
                }

                strideBytes = frameBuffer.rowStride - (frameBuffer.pixelStride * targetFrameSize.getWidth());
                extraBorder = strideBytes / frameBuffer.pixelStride;
                borderPixels = targetFrameSize.getWidth() + extraBorder;
                borderLines = targetFrameSize.getHeight();

                // computeOutputSize predicts the size of the crop below, so a cached bitmap of
                // that size is reused without copying any pixels.
                final Size frameSize = computeOutputSize(targetFrameSize, borderPixels, borderLines, notchInsets, displayRotation, extraBorder, strideBytes);

                if (lastBitmap != null && lastBitmap.getWidth() == frameSize.getWidth() && lastBitmap.getHeight() == frameSize.getHeight())
                {
                    return lastBitmap;
                }
            }

            final Bitmap fullFrame;
            synchronized (frameLock)
            {
                ((Buffer) lastFrame.buffer).rewind();
                final Bitmap.Config config;
                // Rewound first so the copy starts at byte 0. A pixelStride of 4 is read as 32-bit
                // ARGB; any other value is read as 16-bit RGB_565.
                if (lastFrame.pixelStride == 4)
                {
                    config = Bitmap.Config.ARGB_8888;
                }
                else
                {
                    config = Bitmap.Config.RGB_565;
                }

                fullFrame = Bitmap.createBitmap(borderPixels, borderLines, config);
                fullFrame.copyPixelsFromBuffer(lastFrame.buffer);
            }

            // With a notch inset, rotation 2 trims the inset from the top and bottom. Other
            // rotations trim it from both sides and drop the row padding as well.
            if (notchInsets > 0)
            {
                if (displayRotation == 2)
                {
                    lastBitmap = Bitmap.createBitmap(fullFrame, 0, notchInsets, targetFrameSize.getWidth(), fullFrame.getHeight() - (notchInsets * 2));
                }
                else
                {
                    lastBitmap = Bitmap.createBitmap(fullFrame, notchInsets, 0, fullFrame.getWidth() - (notchInsets * 2) - extraBorder, fullFrame.getHeight());
                }
                fullFrame.recycle();
                return lastBitmap;
            }
            else if (strideBytes > 0)
            {
                // Without an inset, only the row padding on the right is cropped away.
                lastBitmap = Bitmap.createBitmap(fullFrame, 0, 0, targetFrameSize.getWidth(), targetFrameSize.getHeight());
                fullFrame.recycle();
                return lastBitmap;
            }
            else
            {
                // With no padding at all, the full bitmap already is the frame and is cached
                // without a copy.
                lastBitmap = fullFrame;
                return fullFrame;
            }
        }
        catch (Exception e)
        {
            // lastFrame is read here without frameLock, and only to log its row stride.
            final ImageBuffer frameBuffer = lastFrame;
            final int rowStride = frameBuffer == null ? -1 : frameBuffer.rowStride;
            Logger.error(TAG, StringUtils.formatWithDefaultLocale(
                    "getLastFrame() failed for frame side {0}; mLastFrameBufferInfo.RowStride {1}",
                    targetFrameSize.getWidth(),
                    rowStride), e);
            return null;
        }
    }

    public boolean isFragmentClosed()
    {
        synchronized (stateLock)
        {
            return fragmentClosed;
        }
    }

    public long getCurrentFragmentStart()
    {
        return fragmentStart;
    }

    public PersistentCompositeVideoInfo getVideoInfo()
    {
        return videoInfo;
    }

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks()
    {
        return skipController.lifecycleListener;
    }

    public boolean isFragmentUnset()
    {
        return fragmentStart == -1;
    }

    /**
     * When a fallback session has set potentialRestartTime, removal runs immediately with
     * potentialRestartTime - 1 as the time bound, and both values are cleared. Otherwise the flag
     * waits for the next removeStaleFragments call, which clears it.
     */
    public void setRemoveExistingFragments(boolean removeExistingFragments)
    {
        this.removeExistingFragments = removeExistingFragments;
        if (this.removeExistingFragments && potentialRestartTime != 0)
        {
            ResourceStore resourceStore = LibraryCore.getInstance().getResourceStore();
            Logger.debug(TAG, "Start to remove existing fragments in current generation " + resourceStore.getGeneration() +
                    "; mTimestampOfPotentialAppRestart: " + potentialRestartTime);
            resourceStore.removeFragments(LibraryCore.getInstance().getSettings().getStorageKey(), potentialRestartTime - 1, true);
            potentialRestartTime = 0;
            this.removeExistingFragments = false;
        }
    }

    /**
     * fragmentEnd is passed to LibraryCore as is, including null.
     */
    private void setFragmentClosed(boolean closed, Long fragmentEnd)
    {
        synchronized (stateLock)
        {
            fragmentClosed = closed;
        }

        LibraryCore.getInstance().setFragmentEnd(fragmentEnd);
    }

    public void setResultListener(ResultListener resultListener)
    {
        this.resultListener = resultListener;
    }

    public void setCurrentFragmentStart(long currentFragmentStart)
    {
        this.fragmentStart = currentFragmentStart;
    }

    /**
     * Clears the last frame and the cached bitmap, then either requests a media projection (V2)
     * or, under lock, starts the engine chosen by recordingMode. For V2 the result listener hears
     * back later from handleActivityResult. For any other mode it gets false right after the
     * engine starts, outside the lock.
     */
    public void start(final Activity host, PersistentCompositeVideoInfo videoInfo, InternalVideoMode recordingMode)
    {
        Logger.info(TAG, "ScreenCapture.start() method called", true);

        // Cleared first; only the fallback branch below sets it again.
        potentialRestartTime = 0;

        this.videoInfo = videoInfo;

        resetLastFrame();
        synchronized (frameLock)
        {
            if (lastBitmap != null)
            {
                lastBitmap.recycle();
                lastBitmap = null;
            }
        }

        if (recordingMode == InternalVideoMode.V2)
        {
            if (isForegroundServiceAllowed())
            {
                host.startForegroundService(MediaProjectionService.getStartIntent(host));
            }
            else
            {
                host.startActivity(RequestPermissionsActivity.getIntent(host, true));
                host.overridePendingTransition(0, 0);
            }

            // If a projection already exists, handleActivityResult runs now with canceled false,
            // so its non-canceled path runs without waiting for a permission result.
            if (mediaProjectionRecorder != null && mediaProjectionRecorder.hasProjection())
            {
                handleActivityResult(Activity.RESULT_CANCELED, null, false);
            }
        }
        else
        {
            lock.lock();

            try
            {
                // Removes stored fragments whose video flag or orientation no longer matches
                // before capture begins.
                removeStaleFragments(recordingMode.hasVideo());
                if (recordingMode == InternalVideoMode.V1)
                {
                    startViewRecorder();
                }
                else if (recordingMode == InternalVideoMode.UnityOpenGl)
                {
                    startOpenGlCapture();
                }
                else if (recordingMode == InternalVideoMode.V3)
                {
                    startPixelCopyEngine();
                }
                else if (recordingMode == InternalVideoMode.V4)
                {
                    startImageReader();
                }
                else
                {
                    // Recorded so that a later setRemoveExistingFragments(true) can remove
                    // fragments made before this start.
                    potentialRestartTime = System.currentTimeMillis();
                    fallbackCapturer.start();
                }
            }
            finally
            {
                lock.unlock();
            }

            if (resultListener != null)
            {
                resultListener.onResult(false);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void handleActivityResult(int resultCode, Intent resultData, boolean canceled)
    {
        if (videoInfo == null)
        {
            Logger.info(TAG, "handleActivityResult: (mVideoInfo == null)", true);
            return;
        }

        boolean mediaProjectionStarted = false;
        if (!canceled)
        {
            mediaProjectionStarted = mediaProjectionRecorder.startProjection(resultCode, resultData);
            if (!mediaProjectionStarted && LibraryCore.getInstance().getNoVideoReason().isInitial())
            {
                LibraryCore.getInstance().setNoVideoReason(NoVideoReason.UserDisabled);
            }

            InternalVideoMode mode = LibraryCore.getInstance().getSettings().getVideoMode();
            removeStaleFragments(mode.hasVideo());

            lock.lock();
            try
            {
                if (mediaProjectionStarted)
                {
                    running = true;
                    mediaProjectionActive = true;
                    mediaProjectionRecorder.startCapture();
                    mediaProjectionRecorder.setHandler(backgroundHandler);
                }
                else
                {
                    if (mode == InternalVideoMode.V1)
                    {
                        startViewRecorder();
                    }
                    else if (mode == InternalVideoMode.UnityOpenGl)
                    {
                        startOpenGlCapture();
                    }
                    else if (mode == InternalVideoMode.V3)
                    {
                        startPixelCopyEngine();
                    }
                    else if (mode == InternalVideoMode.V4)
                    {
                        startImageReader();
                    }
                    else
                    {
                        fallbackCapturer.start();
                    }
                }
            }
            finally
            {
                lock.unlock();
            }
        }

        if (resultListener != null)
        {
            resultListener.onResult(mediaProjectionStarted);
        }
    }

    /**
     * Compares the session to the first entry of videoInfo in iteration order. If the video flag
     * or the orientation differs, or removal was requested, it removes stored fragments with now -
     * 1 as the bound. The request flag is cleared in every case, including when videoInfo is
     * empty.
     */
    private void removeStaleFragments(boolean hasVideo)
    {
        DisplayRotation currentInternalOrientation = LibraryCore.getInstance().getSettings().getOrientation();
        final Set<Map.Entry<String, VideoInfoItem>> entries = videoInfo.getEntries();
        if (entries.size() > 0)
        {
            final Map.Entry<String, VideoInfoItem>[] data = entries.toArray(new Map.Entry[entries.size()]);
            final VideoInfoItem originalVideoInfoItem = data[0].getValue();
            if (originalVideoInfoItem.HasVideo != hasVideo ||
                    !rotationsMatch(originalVideoInfoItem.Orientation, currentInternalOrientation) ||
                    removeExistingFragments)
            {
                final ResourceStore resourceStore = LibraryCore.getInstance().getResourceStore();
                Logger.debug(TAG,
                        "Start to remove existing fragments in current generation " + resourceStore.getGeneration() +
                                "; mRemoveExistingFragments: " + removeExistingFragments +
                                "; HasVideo differs: " + (originalVideoInfoItem.HasVideo != hasVideo));

                resourceStore.removeFragments(LibraryCore.getInstance().getSettings().getStorageKey(), System.currentTimeMillis() - 1, true);
            }
        }

        removeExistingFragments = false;
    }

    /**
     * Treats null and Mixed as the same orientation in either order; otherwise it uses plain
     * equality, so two nulls match.
     */
    private static boolean rotationsMatch(DisplayRotation val1, DisplayRotation val2)
    {
        if (val1 == null && val2 == DisplayRotation.Mixed || val1 == DisplayRotation.Mixed && val2 == null)
        {
            return true;
        }

        return val1 == val2;
    }

    /**
     * True only when a rotation was seen before and differs: -1 then 0 gives false, 0 then 1 gives
     * true, and 1 then 1 gives false.
     */
    private boolean updateRotation(int displayRotation)
    {
        final boolean result = lastRotation != -1 && lastRotation != displayRotation;
        lastRotation = displayRotation;
        return result;
    }

    /**
     * Writes the duration in milliseconds into the current fragment's item, keyed by the encoder's
     * output path or, if that is null, by currentPath. Returns null and logs a warning when the
     * key has no item, and returns null silently when there is no key.
     */
    private VideoInfoItem updateVideoInfoItem(long duration)
    {
        String key = encoder == null ? null : encoder.getOutputPath();
        if (key == null)
        {
            key = currentPath;
        }

        if (key != null)
        {
            VideoInfoItem videoInfoItem = videoInfo.get(key);
            if (videoInfoItem != null)
            {
                videoInfoItem.DurationMs = duration;
                videoInfo.put(key, videoInfoItem);
                return videoInfoItem;
            }
            else
            {
                Logger.warn(TAG, "Didn't find VideoInfoItem for path [" + key + "] in updateVideoInfoItem() method. durationMs = " + duration);
            }
        }

        return null;
    }

    /**
     * count is in ints, four per rectangle. The buffer and the array both hold twice that many
     * ints and are replaced only when the buffer holds fewer than count. For example, 3 rectangles
     * give count 12, dataSize 48 bytes, and a 96-byte buffer of 24 ints.
     */
    private void allocateRectBuffers(int count)
    {
        final int dataSize = count * Integer.SIZE / Byte.SIZE;
        if (rectBuffer == null || rectBuffer.capacity() < count)
        {
            rectBuffer = ByteBuffer.allocateDirect(dataSize * 2).order(ByteOrder.nativeOrder()).asIntBuffer();
            rectArray = new int[count * 2];
        }
    }

    /**
     * Turns a frame buffer into an RGB_565 Bitmap for the frame listener, sized from the
     * configured video size and cropped by the VideoAttrs padding. Rotation 1 trims hpadding from
     * left and right and vpadding from top and bottom; rotation 2 swaps the two paddings; any
     * other rotation keeps the full size. Any exception or out-of-memory error yields null.
     */
    private Bitmap convertToBitmap(ByteBuffer source, int displayRotation)
    {
        if (source == null)
        {
            return null;
        }

        Bitmap intersection = null;
        try
        {
            RecordingSettings settings = LibraryCore.getInstance().getSettings();

            Size scaledFrameSize = settings.getVideoSize();
            int width = scaledFrameSize.getWidth();
            int height = scaledFrameSize.getHeight();
            int pixelStride = planeInfo.getPixelStride();
            int rowBorders = planeInfo.getRowStride() - pixelStride * width;

            VideoAttrs videoAttributes = settings.getVideoAttrs();
            int left = videoAttributes.hpadding;
            int top = videoAttributes.vpadding;
            Bitmap.Config config = pixelStride == 4 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

            ((Buffer) source).rewind();
            // The row padding becomes extra pixels on the right so that the copy consumes whole
            // rows. For example, width 720, pixelStride 4 and row stride 2944 give a 736-wide
            // bitmap.
            intersection = Bitmap.createBitmap(width + rowBorders / pixelStride, height, config);
            intersection.copyPixelsFromBuffer(source);
            Bitmap result;
            if (displayRotation == 1)
            {
                result = Bitmap.createBitmap(intersection, left, top, width - left * 2, height - top * 2);
            }
            else if (displayRotation == 2)
            {
                result = Bitmap.createBitmap(intersection, top, left, width - top * 2, height - left * 2);
            }
            else
            {
                result = Bitmap.createBitmap(intersection, 0, 0, width, height);
            }
            // Only results that are not RGB_565 are copied, and the uncopied result is recycled
            // after the copy.
            if (result.getConfig() == Bitmap.Config.RGB_565)
            {
                return result;
            }
            Bitmap convertedBitmap = result.copy(Bitmap.Config.RGB_565, false);
            result.recycle();
            return convertedBitmap;
        }
        catch (Exception | OutOfMemoryError e)
        {
            // The frame is dropped.
        }
        finally
        {
            // The uncropped bitmap is recycled on success and failure alike.
            if (intersection != null)
            {
                intersection.recycle();
            }
        }

        return null;
    }

    /**
     * Ends the session under lock. It stops the projection (through the service when allowed),
     * releases the view and window recorders, records the last fragment's duration with a
     * synthetic End skip event, and may keep one still frame. It then clears the per-session
     * state, so the next frame opens a fresh first fragment. calledByCrash chooses release over
     * stop for the recorder, or stopping the service outright.
     */
    public void stop(boolean calledByCrash)
    {
        potentialRestartTime = 0;

        Logger.info(TAG, "ScreenCapture.stop() method called", true);

        lock.lock();
        try
        {
            if (isForegroundServiceAllowed())
            {
                Application application = LibraryCore.getInstance().getApplication();
                if (calledByCrash || LibraryCore.getInstance().isFinishing())
                {
                    application.stopService(MediaProjectionService.getStopIntent(application));
                }
                else
                {
                    application.startForegroundService(MediaProjectionService.getStopRecordingIntent(application));
                }
            }
            else
            {
                if (calledByCrash)
                {
                    mediaProjectionRecorder.release();
                }
                else
                {
                    mediaProjectionRecorder.stop();
                }
            }

            if (viewRecorder != null)
            {
                viewRecorder.release();
            }

            if (windowFrameCapturer != null)
            {
                windowFrameCapturer.release();
            }

            if (encoder != null)
            {
                long fragmentDuration = LibraryCore.getInstance().getSettings().getStartTime(TimeUnit.MILLISECONDS);
                final long longTime = System.currentTimeMillis();
                // As in createFragment, the end time given to encoder.finish is offset by
                // getStartTime and expressed in microseconds. In system recording the wall-clock
                // time is used directly: an end of 20000 with fragmentStart 12000 gives 8000 ms.
                updateVideoInfoItem((isSystemRecording() ? longTime * 1000 : encoder.finish((longTime - fragmentDuration) * 1000)) / 1000 - fragmentStart);
                LibraryCore.getInstance().getEventStorage().addSkippedFrame(new SkipFrameEvent(longTime, SkipFrameEvent.Type.End).withIsSynthetic(true));
                LibraryCore.getInstance().getEventStorage().setMaxTimestamp(longTime);
                encoder = null;

                // A system-recording session encoded no frames, so a still frame is captured to
                // serve as the last frame.
                if (isSystemRecording())
                {
                    captureSingleFrame();
                }
            }
            else if (LibraryCore.getInstance().isVideoEnabled() && LibraryCore.getInstance().getNoVideoReason() != NoVideoReason.LaunchedFromService)
            {
                // Even with no fragment opened, a still frame is taken when video is enabled,
                // unless the no-video reason is LaunchedFromService.
                captureSingleFrame();
            }
            currentPath = null;
            blankBuffer = null;
            fallbackCapturer.stop();
            skipController.reset();
            backgroundHandler.removeCallbacks(startNewFragmentRunnable);
            running = false;
            mediaProjectionActive = false;
            synchronized (stateLock)
            {
                fragmentClosed = false;
            }
            // Back to -1 so the next captured frame is treated as the first fragment.
            fragmentStart = -1;
            pixelCopyEngine = null;
            imageReaderEngine = null;
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * In system recording it creates only the parent folders and remembers the path; a folder
     * failure is logged, not thrown. Otherwise the encoder opens the file, and currentPath is
     * cleared so updateVideoInfoItem keys by the encoder's path.
     */
    private void prepareFragmentPath(String fragmentPath) throws IOException
    {
        if (isSystemRecording())
        {
            currentPath = fragmentPath;
            final File videoFile = new File(fragmentPath);
            final boolean success = FileUtils2.createFolders(videoFile, true);
            if (!success)
            {
                Logger.error(TAG, "Failed to create folders for Media muxer: [" + fragmentPath + "]", null);
            }
        }
        else
        {
            currentPath = null;
            encoder.openFile(fragmentPath);
        }
    }

    /**
     * Records the open fragment's duration, opens the next fragment, and returns its start time in
     * milliseconds. The first call of a session creates the encoder and initializes it unless in
     * system recording; an init failure sets UnsupportedDevice. Later calls let the encoder start
     * the next fragment and use its timestamp. Then the path is registered in videoInfo, prepared,
     * and given event files, fragmentStart is set, and the watchdog is reposted. Needs planeInfo
     * set and videoInfo non-null.
     */
    private long createFragment(long timestamp) throws IOException
    {
        RecordingSettings settings = LibraryCore.getInstance().getSettings();
        EventStorage eventStorage = LibraryCore.getInstance().getEventStorage();
        // A missing encoder marks the session's first fragment. Only later fragments have a
        // previous duration to record and clear LibraryCore's first-fragment flag.
        boolean isFirstFragment = encoder == null;
        if (!isFirstFragment)
        {
            updateVideoInfoItem(timestamp - fragmentStart);
            LibraryCore.getInstance().setFirstFragment(false);
        }

        if (encoder == null)
        {
            encoder = new BlackFrameEncoder();
            final boolean systemRecording = isSystemRecording();
            if (!systemRecording && !encoder.init(settings, planeInfo.getRowStride(), bufferCapacity, planeInfo.getPixelStride()))
            {
                LibraryCore.getInstance().setNoVideoReason(NoVideoReason.UnsupportedDevice);
            }
        }
        else if (!isSystemRecording())
        {
            // For example, timestamp 15000 with start time 5000 gives 10000000 µs for the encoder,
            // and the encoder's answer divided by 1000 becomes the new timestamp.
            long realTimestamp = (timestamp - settings.getStartTime(TimeUnit.MILLISECONDS)) * 1000;
            long encoderTimestamp = encoder.startNextFragment(realTimestamp);
            timestamp = encoderTimestamp / 1000;
        }

        String fragmentPath = LibraryCore.getInstance().getResourceStore().createFragmentPath(timestamp, settings.getStorageKey(), true);
        VideoInfoItem videoInfoItem = new VideoInfoItem(timestamp, true, settings.getOrientation(), LibraryCore.getInstance().getDiskMemoryLevel());

        videoInfo.put(fragmentPath, videoInfoItem);
        if (videoInfo.getPixelStride() != planeInfo.getPixelStride())
        {
            videoInfo.setPixelStride(planeInfo.getPixelStride());
        }

        prepareFragmentPath(fragmentPath);
        eventStorage.openFiles(fragmentPath, timestamp, isFirstFragment);
        fragmentStart = timestamp;
        backgroundHandler.removeCallbacks(startNewFragmentRunnable);
        // The watchdog fires at 110% of the fragment duration; for example, duration 10 gives
        // Math.round(10000 * 1.1) = 11000 ms.
        final long delta = (long) Math.round(settings.getFragmentDuration() * 1000L * 1.1);
        backgroundHandler.postDelayed(startNewFragmentRunnable, delta);
        return timestamp;
    }

    /**
     * Converts a tracked view rectangle from display pixels into frame pixels; a rectangle that
     * starts past the display edge becomes empty. Right and bottom are clamped to the display and
     * to rightPx/bottomPx when present. Top is moved up by heightPx and replaced by yPos -
     * heightPx when that is larger. Left becomes the larger of xPos and left unless leftAligned.
     * Values are divided by the scale ratio, and padding is added vertically on rotation 2 and
     * horizontally otherwise: left 100, ratio 2, padding 8 gives 58.
     */
    private void computeRectBounds(RectInfo info, Rect result, int displayRotation, CaptureMode captureMode, DisplayMetrics displayMetrics)
    {
        Application app = LibraryCore.getInstance().getApplication();
        DeviceInfoProvider deviceInfoProvider = LibraryCore.getInstance().getDeviceInfoProvider();
        if (info.coordinates.left > displayMetrics.widthPixels || info.coordinates.top > displayMetrics.heightPixels)
        {
            result.set(0, 0, 0, 0);
            return;
        }

        final float ratio = deviceInfoProvider.getScaleRatio(app, captureMode);
        int maxBottom = Math.min(displayMetrics.heightPixels, info.coordinates.bottom);
        if (info.bottomPx != null)
        {
            maxBottom = Math.min(maxBottom, info.bottomPx);
        }

        int maxRight = Math.min(displayMetrics.widthPixels, info.coordinates.right);
        if (info.rightPx != null)
        {
            maxRight = Math.min(maxRight, info.rightPx);
        }

        int minTop = info.coordinates.top - (info.heightPx == null ? 0 : info.heightPx);

        if (info.yPos != null)
        {
            minTop = Math.max(info.yPos - (info.heightPx == null ? 0 : info.heightPx), minTop);
        }

        int minLeft = null == info.xPos || info.leftAligned ? info.coordinates.left : Math.max(info.xPos, info.coordinates.left);

        if (displayRotation == 2)
        {
            int padding = deviceInfoProvider.getFramePadding(app, captureMode);
            result.left = Math.round(minLeft / ratio);
            result.right = Math.round(maxRight / ratio);
            result.top = Math.round(minTop / ratio) + padding;
            result.bottom = Math.round(maxBottom / ratio) + padding;
        }
        else
        {
            int padding = deviceInfoProvider.getFramePadding(app, captureMode);
            result.left = Math.round(minLeft / ratio) + padding;
            result.right = Math.round(maxRight / ratio) + padding;
            result.top = Math.round(minTop / ratio);
            result.bottom = Math.round(maxBottom / ratio);
        }
    }

    /**
     * Asks the view tracker for the mask state over the 150 ms up to timestamp, returning at once
     * on WholeScreen or when there are no rectangles. Otherwise it converts each rectangle to
     * frame pixels, drops empty ones, merges the rest, and passes them with the frame to
     * VideoUtilities.a. A null return from that call counts as WholeScreen.
     */
    private SnapshotState maskFrame(ByteBuffer buffer, int stride, int pixelStride, long timestamp, int displayRotation, CaptureMode captureMode, DisplayMetrics displayMetrics)
    {
        final ViewTracker viewTracker = LibraryCore.getInstance().getViewTracker();
        final SnapshotResult result = viewTracker.computeMaskState(timestamp - 150, timestamp, displayRotation, !mediaProjectionActive, displayMetrics);
        if (result.state == SnapshotState.WholeScreen || ArrayUtils.isEmpty(result.rects))
        {
            return result.state;
        }

        maskRects.clear();
        for (RectInfo rectInfo : result.rects)
        {
            Rect rect = new Rect();

            computeRectBounds(rectInfo, rect, displayRotation, captureMode, displayMetrics);
            if (!RectUtils.isEmpty(rect))
            {
                maskRects.add(rect);
            }
        }

        if (maskRects.size() > 0)
        {
            List<Rect> boxes = RectUtils.merge(maskRects);
            allocateRectBuffers(boxes.size() * 4);

            int cursor = 0;
            for (Rect r : boxes)
            {
                // Packed as left, right, top, bottom, which differs from Rect's own field order.
                rectArray[cursor++] = r.left;
                rectArray[cursor++] = r.right;
                rectArray[cursor++] = r.top;
                rectArray[cursor++] = r.bottom;
            }

            ((Buffer) rectBuffer).rewind();
            rectBuffer.put(rectArray);

            if (VideoUtilities.a(buffer, buffer.capacity(), rectBuffer, boxes.size(), stride, pixelStride) == null)
            {
                return SnapshotState.WholeScreen;
            }
        }

        return result.state;
    }

    /**
     * Sized from the first stride seen times the video height, then reused until stop(). For
     * example, stride 2944 and height 1280 give 3768320 bytes.
     */
    private ByteBuffer getBlankBuffer(int stride)
    {
        if (blankBuffer == null)
        {
            int size = stride * LibraryCore.getInstance().getSettings().getVideoSize().getHeight();
            blankBuffer = ByteBuffer.allocateDirect(size);
            blankBuffer.put(new byte[size]);
        }

        return blankBuffer;
    }

    /**
     * Keeps the frame just encoded, read back from the encoder, as the last frame, and flags it as
     * a video frame for getLastFrame().
     */
    private void beginFragment(PlaneInfo planeInfo, int rotation)
    {
        setLastFrame(new ImageBuffer(encoder.getLastFrameBuffer(), planeInfo));
        final StateStorage stateStorage = LibraryCore.getInstance().getStateStorage();
        stateStorage.setLastFrameAvailable(true);
        stateStorage.setLastFrameRotation(rotation);
        stateStorage.setSingleFrame(false);
    }

    private void setLastFrame(ImageBuffer buffer)
    {
        synchronized (frameLock)
        {
            lastFrame = buffer;
            lastBitmap = null;
        }
    }

    /**
     * Encodes a placeholder at timestamp and forgets the last frame; the listener also receives
     * the placeholder. closed sets the closed flag, and forced decides whether LibraryCore records
     * timestamp as the fragment end or gets null.
     */
    private void finishFragment(long timestamp, boolean closed, boolean forced, int rotation)
    {
        setFragmentClosed(closed, forced ? timestamp : null);
        ByteBuffer blankBuffer = getBlankBuffer(planeInfo.getRowStride());
        ((Buffer) blankBuffer).rewind();
        encoder.encodeFrame(blankBuffer, timestamp * 1000);
        resetLastFrame();

        notifyFrame(blankBuffer, rotation);
    }

    /**
     * Encodes a real frame, reopens the fragment and stores the frame as the last one, the
     * counterpart of finishFragment.
     */
    private void restartFragment(long timestamp, ByteBuffer source, PlaneInfo planeInfo, int rotation)
    {
        setFragmentClosed(false, null);
        encoder.encodeFrame(source, timestamp * 1000);
        beginFragment(planeInfo, rotation);
        notifyFrame(source, rotation);
    }

    /**
     * The listener may receive null when convertToBitmap fails.
     */
    private void notifyFrame(ByteBuffer buffer, int rotation)
    {
        final FrameListener listener = frameListener;
        if (listener != null && buffer != null)
        {
            listener.onFrame(convertToBitmap(buffer, rotation));
        }
    }

    /**
     * Predicts the bitmap size getLastFrame will produce, using the same three cases as its crop.
     * For example, notch 20 on rotation 0 with width 736 and extraBorder 16 gives 736 - 40 - 16 =
     * 680.
     */
    private Size computeOutputSize(Size initial, int width, int height, int notchInsets, int rotation, int extraBorder, int strideOffset)
    {
        if (notchInsets > 0)
        {
            if (rotation == 2)
            {
                return new Size(initial.getWidth(), height - (notchInsets * 2));
            }
            else
            {
                return new Size(width - (notchInsets * 2) - extraBorder, height);
            }
        }
        else if (strideOffset > 0)
        {
            return new Size(initial.getWidth(), initial.getHeight());
        }
        return new Size(width, height);
    }

    public static ScreenCapture getInstance()
    {
        if (instance == null)
        {
            synchronized (ScreenCapture.class)
            {
                if (instance == null)
                {
                    instance = new ScreenCapture();
                }
            }
        }

        return instance;
    }

    /**
     * isRecording is true only when a media projection started; every engine start without a
     * projection reports false.
     */
    public interface ResultListener
    {
        void onResult(boolean isRecording);
    }

    public interface FrameListener
    {
        void onFrame(Bitmap frame);
    }

    /**
     * Why frames are currently held: FramesFrequency for the frame-rate throttle, Privacy while
     * conditions match. The field holding it is null when neither applies.
     */
    public enum SkipMode
    {
        FramesFrequency,
        Privacy
    }

    /**
     * Decides whether each frame is encoded now or held back, and later encodes the held frame.
     * Every frame runs through all conditions. While any matches, the frame is masked and saved
     * (or marked as a placeholder), and strategyCheck re-tests the active conditions 100 ms after
     * each matching frame. Once none are active, encoderSkippedFrameRunnable runs 100 ms later to
     * encode the saved frame; the frame-rate throttle uses the same runnable.
     */
    public class FrameSkipController
    {
        /**
         * Timestamp of the frame the pending run will encode; the run may move it to a new
         * fragment's start time.
         */
        private long currentTime;
        /**
         * Time of the last frame the throttle let through or that the pending run encoded.
         */
        private long lastCheckTime;

        /**
         * True from scheduling encoderSkippedFrameRunnable until it completes or reset() cancels
         * it. startNewFragmentRunnable does nothing meanwhile.
         */
        private volatile boolean checkScheduled;
        /**
         * Whether the last processed frame matched a condition; each change is logged as a Start
         * or End skip event.
         */
        private volatile boolean skipping;

        private int rotation;
        /**
         * True when the held frame was fully masked, so the pending run encodes a placeholder
         * instead of savedBuffer.
         */
        private boolean placeholder;
        /**
         * Direct copy of the held frame, sized by the first frame saved and then reused.
         */
        private ByteBuffer savedBuffer;

        private SkipMode skipMode;

        /**
         * Kept in its own field because frames that match while it is active are not saved at all.
         */
        private final CaptureCondition touchCondition = new TouchCondition();
        private final List<CaptureCondition> conditions = new ArrayList<>();
        /**
         * Conditions that matched at their last check. The deferred encode is triggered when this
         * set becomes empty.
         */
        private final HashSet<CaptureCondition> activeConditions = new HashSet<>();

        /**
         * Handed out by getActivityLifecycleCallbacks(). Activity stop and resume events re-test
         * only the forced conditions, on the handler thread.
         */
        private final BaseEventSource lifecycleListener = new BaseEventSource()
        {
            @Override
            public void onActivityStopped(Activity activity)
            {
                backgroundHandler.post(lifecycleCheck);
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                backgroundHandler.post(lifecycleCheck);
            }
        };

        /**
         * Re-tests every active condition; processFrame posts it 100 ms after each matching frame.
         */
        private final Runnable strategyCheck = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    updateConditions(false);
                }
                catch (Exception | OutOfMemoryError e)
                {
                    Logger.error(TAG, "Failed to check strategies.", e);
                }
            }
        };

        private final Runnable lifecycleCheck = new Runnable()
        {
           @Override
           public void run()
           {
               try
               {
                   updateConditions(true);
               }
               catch (Exception | OutOfMemoryError e)
               {
                   Logger.error(TAG, "Failed to handle activity lifecycle event.", e);
               }
           }
        };

        private long scheduledUntil;
        /**
         * Encodes the held frame. It first opens a fragment if none is open or the duration has
         * passed, then, at a normal disk level, writes a placeholder or savedBuffer at
         * currentTime. Afterwards it clears checkScheduled and skipMode; in Privacy mode it also
         * logs the End event and cancels strategyCheck. processFrame may run it inline with lock
         * already held.
         */
        private final Runnable encoderSkippedFrameRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    lock.lock();

                    try
                    {
                        if (!running)
                        {
                            return;
                        }

                        final RecordingSettings settings = LibraryCore.getInstance().getSettings();
                        if (isFragmentUnset() || currentTime - fragmentStart >= settings.getFragmentDuration() * 1000L)
                        {
                            currentTime = createFragment(currentTime);
                        }

                        if (LibraryCore.getInstance().getDiskMemoryLevel() == DiskMemoryLevel.Normal)
                        {
                            if (placeholder)
                            {
                                finishFragment(currentTime, true, isFragmentUnset(), rotation);
                            }
                            else
                            {
                                restartFragment(currentTime, savedBuffer, planeInfo, rotation);
                                // Encoding the saved frame also restarts the throttle window.
                                lastCheckTime = currentTime;
                            }

                            Logger.debug(TAG, "mEncoderSkippedFrameRunnable executed with timestamp: " + currentTime + "; isPlaceholder: " + placeholder);
                        }
                    }
                    finally
                    {
                        lock.unlock();
                    }

                    checkScheduled = false;

                    if (skipMode == ScreenCapture.SkipMode.Privacy)
                    {
                        LibraryCore.getInstance().getEventStorage().addSkippedFrame(new SkipFrameEvent(currentTime, SkipFrameEvent.Type.End));
                        backgroundHandler.removeCallbacks(strategyCheck);
                    }
                    skipMode = null;
                }
                catch (Exception | OutOfMemoryError e)
                {
                    Logger.error(TAG, "mEncoderSkippedFrameRunnable failed", e);
                }
            }
        };

        /**
         * Registers IgnoredActivityCondition with the Application for activity lifecycle
         * callbacks, so LibraryCore must already hold an Application.
         */
        public FrameSkipController()
        {
            conditions.add(new ContextCondition());
            conditions.add(new FocusCondition());
            conditions.add(new NotOnlyDialogCondition());
            conditions.add(new ForegroundCondition());
            conditions.add(new DialogCondition());
            conditions.add(touchCondition);
            conditions.add(new ShortGestureCondition());
            conditions.add(new RecentEventCondition());
            conditions.add(new RapidInputCondition());
            IgnoredActivityCondition ignoredActivityCondition = new IgnoredActivityCondition();
            LibraryCore.getInstance().getApplication().registerActivityLifecycleCallbacks(ignoredActivityCondition);
            conditions.add(ignoredActivityCondition);
        }

        public boolean isCheckScheduled()
        {
            return checkScheduled;
        }

        /**
         * Returns false, meaning encode now, on a fragment's first frame or once a full frame
         * duration has passed since lastCheckTime. Otherwise the frame is held: the first one in a
         * window is saved and a run is scheduled one frame duration later, and later ones are
         * dropped while FramesFrequency is set. With a 100 ms frame duration and lastCheckTime
         * 1000, a frame at 1050 is held and one at 1100 passes.
         */
        public boolean checkFrequencySkip(long timestamp, ByteBuffer source, boolean firstFragment, int displayRotation)
        {
            final long delay = FrameRate.getFrameDurationMs(LibraryCore.getInstance().getSettings().getFrameRate(), 100);
            if (firstFragment || timestamp - lastCheckTime >= delay)
            {
                lastCheckTime = timestamp;
                return false;
            }

            if (skipMode != ScreenCapture.SkipMode.FramesFrequency)
            {
                currentTime = timestamp;
                saveFrame(source, displayRotation);
                scheduleEncoderCheck(delay);
                skipMode = ScreenCapture.SkipMode.FramesFrequency;
            }
            return true;
        }

        /**
         * Returns whether any condition matched, and returns right after evaluation in SingleFrame
         * mode. In video mode a match first flushes a pending throttle run, switches to Privacy,
         * and saves the frame unless the touch condition is active; a non-match saves the frame as
         * well. Changes in the match state are logged as Start or End events, and each match
         * reposts strategyCheck 100 ms ahead.
         */
        public boolean processFrame(
                PlaneInfo planeInfo,
                ByteBuffer buffer,
                boolean orientationChanged,
                long timestamp,
                int rotation,
                boolean firstFragment,
                CaptureMode captureMode,
                DisplayMetrics displayMetrics)
        {
            boolean result = evaluateConditions(LibraryCore.getInstance().getViewTracker(), orientationChanged, firstFragment, captureMode, timestamp);

            if (captureMode == CaptureMode.SingleFrame)
            {
                return result;
            }

            if (result)
            {
                if (skipMode == ScreenCapture.SkipMode.FramesFrequency && checkScheduled)
                {
                    backgroundHandler.removeCallbacks(encoderSkippedFrameRunnable);
                    // Runs inline so the throttled frame is written before privacy handling takes
                    // over; because lock is reentrant, this works while the caller holds it.
                    encoderSkippedFrameRunnable.run();
                }
                skipMode = ScreenCapture.SkipMode.Privacy;
                if (!activeConditions.contains(touchCondition))
                {
                    recordVideoFrame(planeInfo, buffer, timestamp, rotation, displayMetrics);
                }
            }
            else
            {
                recordVideoFrame(planeInfo, buffer, timestamp, rotation, displayMetrics);
            }

            if (skipping != result)
            {
                SkipFrameEvent.Type type = result ? SkipFrameEvent.Type.Start : SkipFrameEvent.Type.End;
                LibraryCore.getInstance().getEventStorage().addSkippedFrame(new SkipFrameEvent(timestamp, type));
            }

            if (result)
            {
                backgroundHandler.removeCallbacks(strategyCheck);
                backgroundHandler.postDelayed(strategyCheck, 100);
            }

            skipping = result;
            return result;
        }

        /**
         * Cancels pending runs, forgets matched conditions, and logs an End event if a skip was in
         * progress, so every Start gets a matching End.
         */
        public void reset()
        {
            if (checkScheduled)
            {
                backgroundHandler.removeCallbacks(encoderSkippedFrameRunnable);
                backgroundHandler.removeCallbacks(strategyCheck);
                checkScheduled = false;
            }

            activeConditions.clear();
            if (skipping)
            {
                skipping = false;
                LibraryCore.getInstance().getEventStorage().addSkippedFrame(new SkipFrameEvent(System.currentTimeMillis(), SkipFrameEvent.Type.End));
            }
            skipMode = null;
        }

        /**
         * Evaluates every condition without stopping at the first match, so activeConditions
         * reflects each one. In SingleFrame mode FocusCondition is skipped and keeps its earlier
         * membership.
         */
        private boolean evaluateConditions(ViewTracker viewTracker, boolean orientationChanged, boolean firstFragment, CaptureMode captureMode, long timestamp)
        {
            boolean result = false;
            for (CaptureCondition condition : conditions)
            {
                if (captureMode == CaptureMode.SingleFrame && condition instanceof FocusCondition)
                {
                    continue;
                }

                boolean matches = condition.shouldCapture(
                        viewTracker,
                        LibraryCore.getInstance().getActivityState(),
                        firstFragment,
                        orientationChanged,
                        timestamp);

                if (matches)
                {
                    result = true;
                    activeConditions.add(condition);
                }
                else
                {
                    activeConditions.remove(condition);
                }
            }

            return result;
        }

        /**
         * Masks the frame and keeps it for the pending run. When the mask covers the whole screen
         * it marks a placeholder instead, and savedBuffer keeps its older content.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        private void recordVideoFrame(PlaneInfo planeInfo, ByteBuffer buffer, long timestamp, int rotation, DisplayMetrics displayMetrics)
        {
            currentTime = timestamp;
            final SnapshotState maskState = maskFrame(buffer, planeInfo.getRowStride(), planeInfo.getPixelStride(), timestamp, rotation, CaptureMode.Video, displayMetrics);
            if (maskState == SnapshotState.WholeScreen)
            {
                placeholder = true;
                this.rotation = rotation;
            }
            else
            {
                saveFrame(buffer, rotation);
            }
        }

        /**
         * Copies the whole source into savedBuffer. The source must fit in the capacity fixed by
         * the first saved frame, or put throws.
         */
        private void saveFrame(ByteBuffer source, int displayRotation)
        {
            placeholder = false;
            rotation = displayRotation;
            if (savedBuffer == null)
            {
                savedBuffer = ByteBuffer.allocateDirect(source.capacity());
            }
            ((Buffer) source).rewind();
            ((Buffer) savedBuffer).rewind();
            savedBuffer.put(source);
        }

        /**
         * Reposts the run only when the new deadline is later than scheduledUntil; an earlier or
         * equal deadline is ignored. For example, scheduledUntil 5100 with now 5000 and delay 100
         * gives 5100, so nothing changes.
         */
        private void scheduleEncoderCheck(long delay)
        {
            long newTime = System.currentTimeMillis() + delay;
            if (newTime > scheduledUntil)
            {
                scheduledUntil = newTime;
                backgroundHandler.removeCallbacks(encoderSkippedFrameRunnable);
                backgroundHandler.postDelayed(encoderSkippedFrameRunnable, delay);
                checkScheduled = true;
            }
        }

        /**
         * Re-tests the active conditions at the current time and removes those that no longer
         * match; lifecycle-triggered calls re-test only forced conditions. An already empty set
         * returns at once, so the deferred encode is scheduled only when this call empties the
         * set.
         */
        private void updateConditions(boolean activityChanged)
        {
            if (activeConditions.isEmpty())
            {
                return;
            }

            final LibraryCore core = LibraryCore.getInstance();
            final Iterator<CaptureCondition> i = activeConditions.iterator();
            while (i.hasNext())
            {
                CaptureCondition condition = i.next();
                if (activityChanged && !condition.isForced())
                {
                    continue;
                }

                if (!condition.shouldCapture(core.getViewTracker(), core.getActivityState(), false, false, System.currentTimeMillis()))
                {
                    i.remove();
                }
            }

            if (activeConditions.isEmpty())
            {
                scheduleEncoderCheck(100);
            }
        }
    }
}
