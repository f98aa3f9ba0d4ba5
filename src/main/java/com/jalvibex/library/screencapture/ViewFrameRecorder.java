/*
 * Draws the app's visible windows in software into a shared bitmap, either on a repeating schedule
 * or once on request. start() posts videoFrameRunnable. It takes the capture lock, or retries
 * later, and runs captureFrameInternal. That step refreshes the recording state and gathers
 * windows from the window manager list, ordered by activity time. It skips frames during
 * scrolling, touches, rotation or running animations, then draws each window through captureViews.
 * After each video attempt, obtainNextFrameRunnable schedules the next capture and hands
 * frameBuffer to frameSink. Below API 28, ripples are frozen by reflection while drawing, and
 * CoordinatorLayout children are drawn one by one.
 */
package com.jalvibex.library.screencapture;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.DisplayRotation;
import com.jalvibex.library.data.ActivityThemeInfo;
import com.jalvibex.library.events.touch.TouchOverlay;
import com.jalvibex.library.events.touch.ViewReflection;
import com.jalvibex.library.masking.ExpiringFlag;
import com.jalvibex.library.screencapture.frame.PlaneInfo;
import com.jalvibex.library.screencapture.frame.RecordingState;
import com.jalvibex.library.screencapture.canvas.CanvasRecorder;
import com.jalvibex.library.util.ArrayUtils;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.ObjectUtils;
import com.jalvibex.library.util.ReflectionUtils;
import com.jalvibex.library.util.RectUtils;
import com.jalvibex.library.util.CoordinatorUtils;
import com.jalvibex.library.util.HandlerUtils;
import com.jalvibex.library.util.gui.AnimatorUtils;
import com.jalvibex.library.util.gui.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public class ViewFrameRecorder extends BaseCapturer {
    private static final String TAG = "m";

    /**
     * Fed with each touch-down change by eventListener; while it reports active, isCaptureBlocked
     * skips the frame. Every read and write synchronizes on this object.
     */
    private final ExpiringFlag idleTimer = new ExpiringFlag(250L, ExpiringFlag.Trigger.OnFalse);
    /**
     * Parallel to rippleStates by index: the state at position i holds the saved fields of the
     * drawable at position i. It is filled while collecting and emptied by restoreRippleState.
     */
    private final ArrayList<RippleDrawable> rippleDrawables = new ArrayList<>();
    /**
     * Pool of saved states that only grows through getRippleState and is reused across frames, so
     * no new RippleState is allocated once the pool is large enough.
     */
    private final ArrayList<RippleState> rippleStates = new ArrayList<>();
    /**
     * Views whose ripple still had pending animations; they are invalidated after their ripple
     * fields are restored so they redraw in their live state.
     */
    private final ArrayList<View> rippleViews = new ArrayList<>();
    /**
     * Maps a window's root view to the views that must be drawn one by one instead of the whole
     * tree. It is filled by collectCoordinatorChildren and cleared by captureViewTree after use.
     * Weak keys keep a dropped root collectable.
     */
    private final WeakHashMap<View, List<View>> childViewsByParent = new WeakHashMap<>();
    /**
     * Scratch list reused by getWindowManagerViews, cleared before it is filled and again after it
     * is read.
     */
    private final ArrayList<View> windowViews = new ArrayList<>();
    /**
     * Scratch bounds for each filtered child in captureViewTree, overwritten for every child.
     */
    private final Rect tempRect = new Rect();

    /**
     * Once true it stays true, and captureViews stops calling hasAnimatedChildren and
     * restoreRippleState. It becomes true when either of them returns false, which happens only
     * after a reflection failure.
     */
    private boolean animationsActive;
    /**
     * Callback list read once from the platform animation handler; null if the lookup failed or
     * iterating it later threw.
     */
    private List<?> animationCallbacks;
    /**
     * Set after the first lookup attempt whether or not it succeeded, so the reflection in
     * hasRunningAnimations runs at most once.
     */
    private boolean animationHandlerReady;
    /**
     * Set by start() and cleared after the first explicit background draw in drawViewToCanvas, so
     * only one view per start gets that extra draw.
     */
    private volatile boolean backgroundPending;
    /**
     * Set when drawing a background by reflection fails permanently; it turns off the one-time
     * background draw.
     */
    private boolean backgroundDrawFailed;
    /**
     * After one exception in addDependentViews, every later call returns false, so ancestors fall
     * back to plain child order.
     */
    private boolean coordinatorFailed = false;
    /**
     * Reset at the start of captureViews and set by collectRippleDrawable when a busy ripple is
     * found in background mode; it drops the frame.
     */
    private boolean skipFrame;

    /**
     * Non-blocking capture entry: if the capture lock is busy, captureFrameWithLock reposts this
     * runnable instead of waiting.
     */
    private final Runnable videoFrameRunnable = new Runnable() {
        @Override
        public void run() {
            captureFrameWithLock(CaptureMode.Video, false);
        }
    };

    /**
     * Posted to the handler after every video capture attempt. It holds the capture lock so bitmap
     * and frameBuffer are not rewritten by a capture while they are copied and delivered.
     */
    private final Runnable obtainNextFrameRunnable = new Runnable() {
        @Override
        public void run() {
            JalvibexCore.getInstance().getCaptureLock().lock();
            try {
                if (captureActive.isSet()) {
                    // A null captureTimeMs, meaning no frame was taken, is passed on so the
                    // calculator can choose its default delay.
                    final long delay = DelayCalculator.getNextFrameDelay(captureTimeMs);

                    // The next capture is scheduled before delivery, so the loop keeps running
                    // even if delivery below throws; such exceptions are only logged.
                    HandlerUtils.postDelayed(videoFrameRunnable, delay);
                    JalvibexCore jalvibex = JalvibexCore.getInstance();
                    int startRotation = jalvibex.getDeviceInfoProvider().getRotation(jalvibex.getContext());
                    final DisplayMetrics metrics = jalvibex.getDeviceInfoProvider().getDisplayMetrics(JalvibexCore.getInstance().getContext());

                    // No new frame: the sink gets the current time and a true flag, and the buffer
                    // keeps whatever it held before.
                    if (captureTimeMs == null) {
                        frameSink.onFrame(
                                frameBuffer,
                                frameInfo,
                                recordingState,
                                System.currentTimeMillis(),
                                true,
                                startRotation,
                                metrics
                        );
                    } else {
                        // The cast to Buffer makes the call bind to Buffer.rewind, which exists on
                        // every runtime. Rewinding is needed because copyPixelsToBuffer writes
                        // from the current position and advances it. When the state is not
                        // recordable, the old buffer contents are delivered unchanged.
                        if (recordingState.isRecordable()) {
                            ((Buffer) frameBuffer).rewind();
                            bitmap.copyPixelsToBuffer(frameBuffer);
                        }
                        frameSink.onFrame(
                                frameBuffer,
                                frameInfo,
                                recordingState,
                                captureTimeMs,
                                false,
                                startRotation,
                                metrics
                                );
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                Logger.error(TAG, "mObtainNextFrameRunnable failed", e);
            } finally {
                JalvibexCore.getInstance().getCaptureLock().unlock();
            }
        }
    };

    /**
     * Set when drawViewWithoutBackground fails permanently; from then on it returns false and
     * views are drawn in full.
     */
    private boolean ripplePaintFailed = false;

    /**
     * Snapshot of four private RippleDrawable fields, used to draw the drawable at rest and then
     * put it back exactly as it was.
     */
    public static class RippleState {
        public boolean savedAnimating;
        public boolean savedPressed;
        public Object savedBackground;
        public Object savedMask;

        private RippleState() {}

        /**
         * Each field is read and then cleared to false or null, so the next draw shows no ripple,
         * press highlight, ripple background or mask. Reflection errors propagate through
         * collectRippleDrawable to hasAnimatedChildren, which logs them and returns false.
         */
        public void saveState(RippleDrawable rippleDrawable) throws NoSuchFieldException, IllegalAccessException {
            savedAnimating = SurfaceFieldAccessor.getRippleAnimatingField().getBoolean(rippleDrawable);
            SurfaceFieldAccessor.getRippleAnimatingField().setBoolean(rippleDrawable, false);
            savedPressed = SurfaceFieldAccessor.getRipplePressedField().getBoolean(rippleDrawable);
            SurfaceFieldAccessor.getRipplePressedField().setBoolean(rippleDrawable, false);

            savedBackground = SurfaceFieldAccessor.getRippleBackgroundField().get(rippleDrawable);
            SurfaceFieldAccessor.getRippleBackgroundField().set(rippleDrawable, null);
            savedMask = SurfaceFieldAccessor.getRippleMaskField().get(rippleDrawable);
            SurfaceFieldAccessor.getRippleMaskField().set(rippleDrawable, null);
        }

        /**
         * Writes the saved values back. It must receive the same drawable that saveState saw,
         * which restoreRippleState ensures by pairing both lists by index.
         */
        public void restoreState(RippleDrawable rippleDrawable) throws NoSuchFieldException, IllegalAccessException {
            SurfaceFieldAccessor.getRippleAnimatingField().setBoolean(rippleDrawable, savedAnimating);
            SurfaceFieldAccessor.getRipplePressedField().setBoolean(rippleDrawable, savedPressed);
            SurfaceFieldAccessor.getRippleBackgroundField().set(rippleDrawable, savedBackground);
            SurfaceFieldAccessor.getRippleMaskField().set(rippleDrawable, savedMask);
        }
    }

    /**
     * Any scroll in a registered window marks scrollFlag active, which makes isCaptureBlocked skip
     * frames while it stays active.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            synchronized (scrollFlag) {
                scrollFlag.onStateChanged(true);
            }
        }
    };

    /**
     * Forwards touch-down changes from the touch overlay into idleTimer under its lock.
     */
    private final TouchOverlay.TouchListener eventListener = new TouchOverlay.TouchListener() {
        @Override
        public void onTouchesChanged(boolean actionDown) {
            synchronized (idleTimer) {
                idleTimer.onStateChanged(actionDown);
            }
        }
    };

    public ViewFrameRecorder(CaptureContext context, Handler handler, ScreenCapture screenCapture) {
        super(context, handler, screenCapture);
    }

    /**
     * Returns the live object that each capture updates, not a copy, so callers see later frames'
     * changes.
     */
    public RecordingState getFrameState() {
        return recordingState;
    }

    public ByteBuffer getFrameBuffer() {
        return frameBuffer;
    }

    public PlaneInfo getFrameInfo() {
        return frameInfo;
    }

    /**
     * Returns false without capturing on API levels above 27. It waits for the capture lock and
     * returns true whenever a capture time was set, which includes the non-recordable case where
     * nothing was drawn.
     */
    public boolean captureSingleFrame() {
        if (Build.VERSION.SDK_INT > 27) {
            return false;
        }

        initCapture(CaptureMode.SingleFrame);
        captureFrameWithLock(CaptureMode.SingleFrame, true);

        // A null time means the capture was skipped, blocked or failed, so the buffer is left
        // untouched.
        if (captureTimeMs == null) {
            return false;
        }

        if (recordingState.isRecordable()) {
            ((Buffer) frameBuffer).rewind();
            bitmap.copyPixelsToBuffer(frameBuffer);
        }

        return true;
    }

    /**
     * Clearing lastRotation and lastListHash makes the next capture treat the window list as new,
     * so scroll listeners are registered again. Rotation alone does not force a clear then,
     * because the rotation check needs a previous value.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        lastRotation = null;

        lastListHash = null;
    }

    public void start() {
        // Makes the first drawn view get its background drawn explicitly once before its normal
        // draw.
        backgroundPending = true;

        initCapture(CaptureMode.Video);

        // The first frame is attempted after 50 ms; each later one is scheduled by
        // obtainNextFrameRunnable.
        HandlerUtils.postDelayed(videoFrameRunnable, 50L);

        TouchOverlay touchOverlay = JalvibexCore.getInstance().getTouchOverlay();
        if (touchOverlay != null) {
            touchOverlay.setListener(eventListener);
        }
    }

    /**
     * Returns the decor view only for a usable, non-ignored activity whose decor view is attached;
     * otherwise it returns null.
     */
    private static View getDecorView2(Activity activity) {
        if (!ViewUtils.canBeUsed(activity) || activity.getWindow() == null) {
            return null;
        }

        if (isActivityIgnored(activity)) {
            return null;
        }

        View decorView = activity.getWindow().getDecorView();

        if (decorView != null && ViewUtils.isAttachedToWindowSafe(decorView)) {
            // Side effect: turns the drawing cache off on the decor view before it is returned for
            // drawing.
            if (decorView.isDrawingCacheEnabled()) {
                decorView.setDrawingCacheEnabled(false);
            }
            return decorView;
        }

        return null;
    }

    /**
     * Prefers the window manager's list of windows. It falls back to the activity's single decor
     * view when that list is null or empty, and returns null when neither is available.
     */
    private List<View> getViewsToDraw(Activity activity) {
        List<View> views = getWindowManagerViews(activity);

        if (!ArrayUtils.isEmpty(views)) {
            return views;
        }

        View decorView = getDecorView2(activity);
        if (decorView != null) {
            return Collections.singletonList(decorView);
        }

        return null;
    }

    /**
     * Removing before adding keeps a second registration on the same observer from adding the
     * listener twice.
     */
    private void registerScrollListeners(List<View> viewsToDraw) {
        for (View view : viewsToDraw) {
            view.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * Returns windows bottom-first, starting at the highest window that hides everything below it.
     * Example with collected order [A activity, D dialog, T toast]: the loop visits T, D, A,
     * inserts each at the front to get [A, D, T], and stops at A if A is opaque. It returns null
     * when the reflective lookup fails or a base window belongs to an ignored activity. Other
     * exceptions are logged and the windows gathered so far are returned.
     */
    private List<View> getWindowManagerViews(Activity activity) {
        // Once the field is known to be missing, the reflective lookup is never tried again and
        // the caller uses the decor view.
        if (viewsFieldMissing) return null;

        LinkedList<View> views = new LinkedList<>();
        try {
            WindowManager windowManager = (WindowManager) JalvibexCore.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);

            Object windowManagerGlobal = null;
            try {
                Field field = ViewReflection.getWindowManagerGlobalField();
                windowManagerGlobal = field.get(windowManager);
            } catch (NoSuchFieldException e) {
                viewsFieldMissing = true;
            }

            if (windowManagerGlobal == null) {
                return null;
            }

            List<?> list = ViewReflection.getViewList(windowManagerGlobal);
            if (list == null) {
                return null;
            }

            // Cleared first because this list is a reused member that may hold a previous call's
            // windows.
            windowViews.clear();

            collectViews(list, activity, windowViews);

            // Walk from the topmost window down until an opaque window hides the rest
            for (int i = windowViews.size() - 1; i >= 0; i--) {
                // Windows without a context are skipped and don't stop the walk.
                View view = windowViews.get(i);

                Context viewContext = view.getContext();

                if (viewContext == null) {
                    continue;
                }
                views.add(0, view);

                // The cast holds because collectWindowViews admits only windows whose params are
                // WindowManager.LayoutParams.
                int type = ((WindowManager.LayoutParams) view.getLayoutParams()).type;
                if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                    Activity windowActivity = ViewUtils.findActivity(view);

                    // A single ignored activity window discards the whole list, so the caller
                    // falls back to the decor view path, which makes its own ignore check.
                    if (BaseCapturer.isActivityIgnored(windowActivity)) {
                        return null;
                    }
                    ActivityThemeInfo activityThemeInfo = getThemeInfo(windowActivity.getTheme());
                    if (isOpaqueWindow(view, activityThemeInfo)) {
                        break;
                    }
                } else if (type == WindowManager.LayoutParams.TYPE_APPLICATION) {
                    // A dialog-type window is checked for opacity only when its context is a theme
                    // wrapper; otherwise the walk continues below it.
                    if (viewContext instanceof ContextThemeWrapper) {
                        ActivityThemeInfo activityThemeInfo = getThemeInfo(viewContext.getTheme());
                        if (isOpaqueWindow(view, activityThemeInfo)) {
                            break;
                        }
                    }
                }
            }

            // Cleared again so the member list does not keep window views reachable between
            // frames.
            windowViews.clear();
        } catch (Exception e) {
            Logger.error(TAG, "getViewsToDrawFromWindowManager failed", e);
        }

        return views;
    }

    /**
     * Three steps in fixed order: insert windows by activity time, swap the current activity's
     * window, then place each dialog after its activity's window.
     */
    private void collectViews(List<?> list, Activity activity, ArrayList<View> views) {
        if (list.size() == 0) {
            return;
        }

        collectWindowViews(list, views);

        moveActivityWindowToTop(views, activity);

        sortDialogWindows(views);
    }

    /**
     * Builds views and the inherited viewTimes list in parallel. Activity windows are inserted in
     * order of the time looked up for their activity; those with no activity or no recorded time
     * are dropped. Any other window is appended with time 0.
     */
    private void collectWindowViews(List<?> list, ArrayList<View> views) {
        viewTimes.clear();
        activityKeys.clear();
        JalvibexCore.getInstance().getActivityTracker().fillActivityKeys(activityKeys);

        for (int i = 0; i < list.size(); i++) {
            View view = (View) list.get(i);
            if (view == null) {
                continue;
            }

            // Windows whose params are not WindowManager.LayoutParams are dropped, which the later
            // casts rely on.
            if (!(view.getLayoutParams() instanceof WindowManager.LayoutParams)) {
                continue;
            }

            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                Activity activity = ViewUtils.findActivity(view);
                if (activity == null) {
                    continue;
                }

                String instanceKey = ObjectUtils.getInstanceKey(activity);
                Long time = getActivityTime(activityKeys, instanceKey);
                if (time == null) {
                    continue;
                }

                // Example: with times [100, 0], a window with time 50 goes to index 0 because 100
                // >= 50, giving [50, 100, 0]. A window with time 200 passes both entries and is
                // appended.
                insertSortedView(views, viewTimes, view, time);
            } else {
                // Non-activity windows keep their list order relative to each other and carry time
                // 0 so later inserts can compare against them.
                views.add(view);
                viewTimes.add(0L);
            }
        }
    }

    /**
     * Inserts before the first entry whose time is equal or greater, so a new window goes ahead of
     * one with the same time. Both lists stay aligned by index.
     */
    private static void insertSortedView(ArrayList<View> views, ArrayList<Long> viewTimes, View view, Long time) {
        int i = 0;
        for (; i < views.size(); i++) {
            if (viewTimes.get(i) >= time) {
                break;
            }
        }
        views.add(i, view);
        viewTimes.add(i, time);
    }

    /**
     * Returns the index of the first activity window belonging to the given activity, or -1 when
     * there is none.
     */
    private static int indexOfActivityWindow(ArrayList<View> views, Activity activity) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                Activity windowActivity = ViewUtils.findActivity(view);
                if (windowActivity == activity) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * If the activity's window is not already last, it is swapped with the highest non-app window
     * at or above it. Example: for [A, B, X non-app, Y] with A current, the scan checks Y, then X,
     * and swaps to get [X, B, A, Y].
     */
    private static void moveActivityWindowToTop(ArrayList<View> views, Activity activity) {
        int activityWindowIndex = indexOfActivityWindow(views, activity);
        if (activityWindowIndex < 0 || activityWindowIndex >= views.size() - 1) {
            return;
        }

        // Zero stands for "not found", because any match that matters lies above the activity
        // index.
        int nonAppWindowIndex = 0;
        for (int i = views.size() - 1; i >= activityWindowIndex; i--) {
            if (BaseCapturer.isNonAppWindow(views.get(i))) {
                nonAppWindowIndex = i;
                break;
            }
        }

        // A non-app window found at the activity's own index fails this check, so nothing moves.
        if (nonAppWindowIndex > activityWindowIndex) {
            View activityWindow = views.get(activityWindowIndex);
            views.set(activityWindowIndex, views.get(nonAppWindowIndex));
            views.set(nonAppWindowIndex, activityWindow);
        }
    }

    /**
     * A dialog-type window whose base context is an Activity and that sits below that activity's
     * window trades places with it, so the activity is drawn first. Example: [D of A, A] becomes
     * [A, D]; when the loop reaches D again, A's index is lower and D stays.
     */
    private static void sortDialogWindows(ArrayList<View> views) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION) {
                if (!(view.getContext() instanceof ContextThemeWrapper)) {
                    continue;
                }

                ContextThemeWrapper contextWrapper = (ContextThemeWrapper)view.getContext();
                if (contextWrapper.getBaseContext() instanceof Activity) {
                    Activity windowActivity = (Activity) contextWrapper.getBaseContext();

                    int activityWindowIndex = indexOfActivityWindow(views, windowActivity);
                    // Also skips when the activity has no window in the list, since -1 is never
                    // greater than i.
                    if (activityWindowIndex <= i) {
                        continue;
                    }

                    View activityWindow = views.get(i);
                    views.set(i, views.get(activityWindowIndex));
                    views.set(activityWindowIndex, activityWindow);
                }
            }
        }
    }

    /**
     * Reads the scroll and idle flags under their own locks; touchFlag is read without a lock
     * here.
     */
    private boolean isCaptureBlocked() {
        boolean isScrolling, isIdle;

        synchronized (scrollFlag) {
            isScrolling = scrollFlag.isActive();
        }
        synchronized (idleTimer) {
            isIdle = idleTimer.isActive();
        }

        // Any one active flag is enough to block the frame.
        return isScrolling || touchFlag.isActive() || isIdle;
    }

    /**
     * One capture pass. It leaves captureTimeMs null when no frame was produced, and in video mode
     * it always posts delivery from the finally block.
     */
    private void captureFrameInternal(CaptureMode mode) {
        // Returning here, outside the try, skips the finally block, so no delivery is posted and
        // the video loop stops.
        if (!captureActive.isSet() && mode == CaptureMode.Video) {
            return;
        }

        try {
            // Cleared first so every early return below reads as "no frame" to the delivery step.
            captureTimeMs = null;

            recordingState.update(JalvibexCore.getInstance());
            updateBitmap(mode);

            // A non-recordable state still gets a timestamp, so delivery treats it as a frame; its
            // pixels are neither drawn nor copied.
            if (!recordingState.isRecordable()) {
                // Retries bitmap setup once when the first call left no bitmap.
                if (bitmap == null) {
                    updateBitmap(mode);
                }
                captureTimeMs = System.currentTimeMillis();
                return;
            }

            // A finite animation still playing makes this pass produce no frame.
            if (hasRunningAnimations()) {
                return;
            }

            Activity activity = JalvibexCore.getInstance().getActivityTracker().getCurrentActivity();
            if (activity == null) {
                return;
            }

            List<View> viewsToDraw = getViewsToDraw(activity);
            if (ArrayUtils.isEmpty(viewsToDraw)) {
                return;
            }

            // A change in window count, except on the first pass where the count is -1, marks
            // windowFlag. captureViews reads it to switch ripple checks into skip mode.
            if (lastViewCount != -1 && lastViewCount != viewsToDraw.size()) {
                windowFlag.onStateChanged(true);
            }
            lastViewCount = viewsToDraw.size();

            captureTimeMs = System.currentTimeMillis();
            DisplayRotation newRotation = DisplayRotation.fromContext(JalvibexCore.getInstance().getContext());

            // List.hashCode combines the windows' hashes in order, so a change in which windows
            // are present, or in their order, normally changes this value.
            int hashCode = viewsToDraw.hashCode();
            boolean rotationFlag = lastRotation != null && newRotation != lastRotation;
            // The canvas is cleared to black when a single frame is requested, when rotation
            // changes, or when the window list changes, so pixels from windows no longer drawn do
            // not linger.
            if (mode == CaptureMode.SingleFrame || rotationFlag || (lastListHash != null && lastListHash != hashCode)) {
                frameCanvas.drawRGB(0, 0, 0);
            }

            // Listeners are registered only for a list not seen in the previous pass.
            if (lastListHash == null || lastListHash != hashCode) {
                registerScrollListeners(viewsToDraw);
            }

            lastRotation = newRotation;
            lastListHash = hashCode;

            // Rotation marks touchFlag, which feeds isCaptureBlocked just below.
            if (rotationFlag) {
                touchFlag.onStateChanged(true);
            }

            // A blocked pass leaves the time null even though the canvas may already have been
            // cleared.
            if (isCaptureBlocked()) {
                captureTimeMs = null;
                return;
            }

            captureViews(viewsToDraw, newRotation);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "mObtainNextFrameRunnable failed", e);
            captureTimeMs = null;
        } finally {
            // Runs even after an exception, so the video loop continues after failed passes.
            if (mode == CaptureMode.Video) {
                handler.post(obtainNextFrameRunnable);
            }
        }
    }

    /**
     * Draws the windows bottom-first onto the shared canvas. Rotation is read again before each
     * window, and the frame is dropped if it differs from the starting rotation. The frame is also
     * dropped when a busy ripple sets skipFrame, or when the last window draws nothing.
     */
    private void captureViews(List<View> viewsToDraw, DisplayRotation startRotation) {
        skipFrame = false;

        // The windowFlag state selects background mode for ripple checks, in which a busy ripple
        // drops the frame instead of being frozen.
        boolean moved = windowFlag.isActive();

        for (int i = 0; i < viewsToDraw.size(); i++) {
            if (!animationsActive) {
                // Freezes the ripples in this window before it is drawn; a false result means a
                // reflection failure and turns the ripple handling off.
                animationsActive = !hasAnimatedChildren(viewsToDraw.get(i), moved);
            }
            if (skipFrame) {
                captureTimeMs = null;
                return;
            }
            DisplayRotation currentRotation = DisplayRotation.fromContext(JalvibexCore.getInstance().getContext());
            if (currentRotation == startRotation) {
                View view = viewsToDraw.get(i);

                // Fills childViewsByParent for this root before captureViewTree reads it.
                findCoordinatorChildren(view, view);

                // Below API 28 the decor window frame comes from ViewUtils; newer releases use
                // getWindowFrame.
                Rect viewRect = Build.VERSION.SDK_INT < 28
                        ? ViewUtils.getDecorViewWinFrame(view)
                        : getWindowFrame(view);

                // Only a failure on the last window drops the frame; a lower window that draws
                // nothing is tolerated.
                if (!captureViewTree(view, viewRect, currentRotation) && i == viewsToDraw.size() - 1) {
                    captureTimeMs = null;
                }

                // Ripples frozen for this window are restored right after it is drawn.
                if (!animationsActive) {
                    animationsActive = !restoreRippleState();
                }

            } else {
                // Rotation changed during the pass: the frame is dropped, but ripples frozen for
                // this window are still restored.
                captureTimeMs = null;
                if (!animationsActive) {
                    animationsActive = !restoreRippleState();
                }
                return;
            }
        }
    }

    /**
     * Depth-first search for the first CoordinatorLayout below the root, only below API 28 and
     * when that class is available. Returning true stops the search at the first match.
     */
    private boolean findCoordinatorChildren(View interestingView, View view) {
        if (Build.VERSION.SDK_INT >= 28) {
            return false;
        }

        if (!CoordinatorUtils.COORDINATOR_LAYOUT_AVAILABLE) {
            return false;
        }

        if (view == null) {
            return false;
        }

        boolean isGroup = view instanceof ViewGroup;
        // A CoordinatorLayout's own children are not searched further.
        if (isGroup && CoordinatorUtils.isCoordinatorLayout(view)) {
            ViewGroup viewGroup = (ViewGroup)view;
            collectCoordinatorChildren(interestingView, viewGroup);
            return true;
        } else if (isGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Stops at the first subtree that contains a match.
                if (findCoordinatorChildren(interestingView, viewGroup.getChildAt(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Gathers the coordinator's children, then walks up the tree and adds, at each ancestor, the
     * children other than the one on the path just climbed. If no child of the coordinator has an
     * anchor, the list is emptied and the root is drawn as a whole.
     */
    private void collectCoordinatorChildren(View interestingView, ViewGroup coordinatorLayout) {
        List<View> collected = childViewsByParent.get(interestingView);
        if (collected == null) {
            collected = new ArrayList<>();
            childViewsByParent.put(interestingView, collected);
        } else {
            collected.clear();
        }

        // Excluding the view on the path keeps an ancestor's subtree from being drawn again inside
        // itself.
        View viewToFilterOut = coordinatorLayout;

        boolean hasAnchor = false;

        for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
            View child = coordinatorLayout.getChildAt(i);
            collected.add(child);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (CoordinatorUtils.isCoordinatorParams(layoutParams)) {
                // Zero is the default passed for "no anchor", so any nonzero id sets the flag.
                hasAnchor |= CoordinatorUtils.getAnchorId(layoutParams, 0) != 0;
            }
        }

        if (!hasAnchor) {
            collected.clear();
            return;
        }

        // The climb ends at the first parent that is not a ViewGroup, such as the window's root
        // parent.
        ViewParent currentViewParent = coordinatorLayout.getParent();
        while (currentViewParent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup)currentViewParent;

            boolean hasFiltered = false;

            // An ancestor with dependency-sorted children contributes them in that sorted order
            // when the reflective read works.
            if (CoordinatorUtils.hasDependencySortedChildren(parentViewGroup)) {
                hasFiltered = addDependentViews(parentViewGroup, viewToFilterOut, collected);
            }

            if (!hasFiltered) {
                for (int i = 0; i < parentViewGroup.getChildCount(); i++) {
                    View child = parentViewGroup.getChildAt(i);
                    if (child != viewToFilterOut) {
                        collected.add(child);
                    }
                }
            }

            currentViewParent = currentViewParent.getParent();
            // The group just processed becomes the view to exclude one level higher.
            viewToFilterOut = parentViewGroup;
        }
    }

    /**
     * Returns true only when the private sorted list was read as a List and added; otherwise the
     * caller adds children in plain order.
     */
    private boolean addDependentViews(ViewGroup parent, View viewToFilterOut, List<View> collected) {
        if (coordinatorFailed) return false;
        try {
            Field field = SurfaceFieldAccessor.getDependencySortedChildrenField(parent);
            Object value = field.get(parent);
            if (value instanceof List) {
                List<View> dependentViews = (List<View>)value;
                for (View child : dependentViews) {
                    if (child != viewToFilterOut) {
                        collected.add(child);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to process CoordinatorLayout.mDependencySortedChildren", e);
            // Permanent for this recorder: later calls return false at once.
            coordinatorFailed = true;
        }

        return false;
    }

    /**
     * Recursively collects ripple drawables from the view's background and every descendant's
     * background. It returns false only when a reflection error occurs somewhere in the tree,
     * after clearing the collected lists. On API 28 and up, or for a null view, nothing is done
     * and true is returned.
     */
    private boolean hasAnimatedChildren(View view, boolean updateForBackground) {
        if (Build.VERSION.SDK_INT >= 28) {
            return true;
        }

        if (view == null) {
            return true;
        }

        try {
            collectRippleDrawables(view, updateForBackground);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to find views with animations", e);
            rippleViews.clear();
            rippleDrawables.clear();
            return false;
        }

        // A busy ripple found in background mode ends the walk early; the caller then drops the
        // frame.
        if (skipFrame) {
            return true;
        }

        // Leaf views end the recursion.
        if (!(view instanceof ViewGroup)) {
            return true;
        }

        boolean result = true;

        ViewGroup viewGroup = (ViewGroup)view;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (hasAnimatedChildren(viewGroup.getChildAt(i), updateForBackground)) {
                if (skipFrame) {
                    break;
                }
            } else {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Reports whether a finite animator is still playing. Below API 28 it reads the platform
     * animation handler's callback list once by reflection and keeps it for later calls; on API 28
     * and up it always returns false.
     */
    private boolean hasRunningAnimations() {
        if (Build.VERSION.SDK_INT >= 28) {
            return false;
        } else if (!animationHandlerReady) {
            try {
                Class<?> handlerClass = Class.forName("android.animation.AnimationHandler");
                // getInstance is static, so the receiver passed to invoke is not used.
                Object handlerInstance = handlerClass.getMethod("getInstance").invoke(handlerClass);
                Field handlerCallbacks = ReflectionUtils.getField(handlerClass, "mAnimationCallbacks");
                handlerCallbacks.setAccessible(true);
                Object value = handlerCallbacks.get(handlerInstance);
                if (value instanceof List) {
                    animationCallbacks = (List<?>) value;
                }
            } catch (Exception e) {
                Logger.error(TAG, "Failed to initialize AnimationHandler.", e);
            }

            // Marked ready even after a failure, in which case the list stays null and this method
            // returns false.
            animationHandlerReady = true;
        }

        if (animationCallbacks == null) {
            return false;
        }

        try {
            for (Object object : animationCallbacks) {
                if (object instanceof ValueAnimator) {
                    ValueAnimator valueAnimator = (ValueAnimator)object;
                    // Infinite repetition, ValueAnimator.INFINITE, is skipped because such an
                    // animator would block capture indefinitely.
                    if (valueAnimator.getRepeatCount() == -1) {
                        continue;
                    }

                    if (valueAnimator.getCurrentPlayTime() < AnimatorUtils.getTotalDuration(valueAnimator))
                    {
                        // Animators without listeners are ignored, as are those whose first
                        // listener's class name contains a fixed package string.
                        boolean ignoredAnimation = valueAnimator.getListeners() == null
                                || valueAnimator.getListeners().size() == 0
                                || valueAnimator.getListeners().get(0).getClass().getName().contains("com.mikhaellopez.circularprogressbar.CircularProgressBar");

                        if (!ignoredAnimation) {
                            return true;
                        }
                    }
                } else if (object instanceof AnimatorSet) {
                    AnimatorSet animatorSet = (AnimatorSet)object;
                    if (hasRunningChildAnimation(animatorSet)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Dropping the list turns this check off for good, because the lookup is not repeated.
            Logger.error(TAG, "Failed to invoke getAnimationCountMethod()", e);
            animationCallbacks = null;
        }

        return false;
    }

    /**
     * True if any ValueAnimator anywhere in the set, including nested sets, has a finite repeat
     * count. Play time is not checked here.
     */
    private static boolean hasRunningChildAnimation(AnimatorSet animatorSet) {
        if (animatorSet == null) {
            return false;
        }
        boolean result = false;
        ArrayList<Animator> list = animatorSet.getChildAnimations();
        for (int i = 0; i < list.size(); i++) {
            Animator animator = list.get(i);
            if (animator instanceof AnimatorSet) {
                result |= hasRunningChildAnimation((AnimatorSet)animator);
            } else if (animator instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator)animator;
                // Example: a set with one infinite animator and one finite one returns true when
                // it reaches the finite one.
                result |= valueAnimator.getRepeatCount() != -1;
            }
            if (result) {
                return true;
            }
        }
        return false;
    }

    /**
     * A floating window is never opaque. A translucent window counts as opaque only if it has a
     * solid background. Example: a translucent theme with a solid background and no floating flag
     * is opaque.
     */
    private static boolean isOpaqueWindow(View view, ActivityThemeInfo themeInfo) {
        boolean hasSolidBackground = ViewUtils.hasSolidBackground(view, false);
        return !(themeInfo.IsWindowTranslucent && !hasSolidBackground) && !themeInfo.IsWindowFloating;
    }

    /**
     * Only the background drawable is inspected, not the foreground.
     */
    private void collectRippleDrawables(View view, boolean updateForBackground) throws NoSuchFieldException, IllegalAccessException {
        collectRippleDrawable(view, view.getBackground(), updateForBackground);
    }

    /**
     * Unwraps known container drawables recursively until it reaches ripples. Each ripple that is
     * animating, pressed, or has pending animations is either frozen and recorded or, in
     * background mode, sets skipFrame.
     */
    private void collectRippleDrawable(View view, Drawable drawable, boolean updateForBackground) throws NoSuchFieldException, IllegalAccessException {
        if (drawable == null) {
            return;
        }

        if (drawable instanceof RippleDrawable) {
            RippleDrawable rippleDrawable = (RippleDrawable) drawable;
            Field mAnimating = SurfaceFieldAccessor.getRippleAnimatingField();
            Field mPressed = SurfaceFieldAccessor.getRipplePressedField();
            Field mDrawingAnimatorsField = SurfaceFieldAccessor.getRippleAnimationCountField();

            int pendingAnimations = mDrawingAnimatorsField.getInt(rippleDrawable);

            // The pending animation count is read once and reused below for the view list.
            if (mAnimating.getBoolean(rippleDrawable) || mPressed.getBoolean(rippleDrawable) || pendingAnimations > 0) {
                // In background mode no state is changed; the frame is dropped instead.
                if (updateForBackground) {
                    skipFrame = true;
                    return;
                }

                // Added before its state is saved, so the drawable's index and its state's index
                // match.
                rippleDrawables.add(rippleDrawable);
                getRippleState(rippleDrawables.size() - 1).saveState(rippleDrawable);

                // Only views with pending animations need an invalidate after restore.
                if (pendingAnimations > 0) {
                    rippleViews.add(view);
                }
            }

        } else if (Build.VERSION.SDK_INT >= 23 && drawable instanceof DrawableWrapper) {
            // On API 23 and up, InsetDrawable, ClipDrawable, RotateDrawable and ScaleDrawable
            // extend DrawableWrapper, so the branches below serve older releases.
            DrawableWrapper wrapper = (DrawableWrapper)drawable;
            collectRippleDrawable(view, wrapper.getDrawable(), updateForBackground);
        } else if (drawable instanceof InsetDrawable) {
            InsetDrawable insetDrawable = (InsetDrawable)drawable;
            collectRippleDrawable(view, insetDrawable.getDrawable(), updateForBackground);
        } else if (drawable instanceof ClipDrawable && drawable.getConstantState() != null) {
            // The inner drawable of a ClipDrawable is read from its constant state by reflection;
            // a missing field ends the search for this drawable.
            Field mClipState = SurfaceFieldAccessor.getClipStateDrawableField(drawable.getConstantState().getClass());

            if (mClipState == null) {
                return;
            }

            final Object drawableState = mClipState.get(drawable.getConstantState());

            if (drawableState instanceof Drawable) {
                final Drawable mDrawable = (Drawable)drawableState;

                collectRippleDrawable(view, mDrawable, updateForBackground);
            }
        } else if (drawable instanceof RotateDrawable) {
            RotateDrawable rotateDrawable = (RotateDrawable)drawable;
            collectRippleDrawable(view, rotateDrawable.getDrawable(), updateForBackground);
        } else if (drawable instanceof ScaleDrawable) {
            ScaleDrawable scaleDrawable = (ScaleDrawable)drawable;
            collectRippleDrawable(view, scaleDrawable.getDrawable(), updateForBackground);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable)drawable;

            for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
                Drawable layer = layerDrawable.getDrawable(i);
                collectRippleDrawable(view, layer, updateForBackground);
            }
        }
    }

    /**
     * Grows the pool until it holds the index, then returns the reused entry.
     */
    private RippleState getRippleState(int index) {
        while (index >= rippleStates.size()) {
            rippleStates.add(new RippleState());
        }
        return rippleStates.get(index);
    }

    /**
     * Writes back every saved ripple field and invalidates views that had pending animations. The
     * collected lists are emptied in every case while the state pool is kept. Returns false after
     * a failure and true on API 28 and up, where nothing is frozen.
     */
    private boolean restoreRippleState() {
        if (Build.VERSION.SDK_INT >= 28) {
            return true;
        }

        try {
            for (int i = 0; i < rippleDrawables.size(); i++) {
                RippleDrawable rippleDrawable = rippleDrawables.get(i);
                RippleState state = rippleStates.get(i);
                state.restoreState(rippleDrawable);
            }

            // Invalidation runs only after all states are restored, so the redraw sees the
            // original fields.
            for (int i = 0; i < rippleViews.size(); i++) {
                View view = rippleViews.get(i);
                view.invalidate();
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to restore views state", e);
            return false;
        } finally {
            // Cleared even after a failure, so a later frame never restores stale pairs.
            rippleDrawables.clear();
            rippleViews.clear();
        }

        return true;
    }

    /**
     * Adds each view's top and left offsets until the given ancestor is reached; right and bottom
     * are left for the caller. Example: a child at top 20 inside a group at top 100 under the root
     * adds 120 to the top. It stops early at the first parent that is not a View.
     */
    private void offsetRectToAncestor(View parent, View view, Rect viewRect) {
        if (view == parent) {
            return;
        }
        do {
            viewRect.top += view.getTop();
            viewRect.left += view.getLeft();
            if (view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                break;
            }
        } while (view != parent);
    }

    /**
     * Draws the window root, then each filtered child at its offset bounds.
     */
    private boolean captureViewTree(View view, Rect viewRect, DisplayRotation startRotation) {
        List<View> childViews = childViewsByParent.get(view);

        // Filtered children make the root draw only its background, since the children are drawn
        // separately.
        boolean hasViewsToFilter = !ArrayUtils.isEmpty(childViews);

        boolean result = captureView(view, viewRect, startRotation, hasViewsToFilter);

        if (!hasViewsToFilter) {
            return result;
        }

        // With filtered children, only the children decide whether something was drawn
        result = false;

        for (int i = 0; i < childViews.size(); i++) {
            View child = childViews.get(i);

            // Each child starts from the root's bounds and is shifted by its offset inside the
            // root.
            tempRect.set(viewRect);
            offsetRectToAncestor(view, child, tempRect);

            // Size comes from the child's own width and height, added after the offset.
            tempRect.right = tempRect.left + child.getWidth();
            tempRect.bottom = tempRect.top + child.getHeight();

            result |= captureView(child, tempRect, startRotation, false);
        }

        // Emptied after use so the next frame starts clean unless the search refills it.
        childViews.clear();

        return result;
    }

    /**
     * Returns false without drawing for a view with no area, or one that is not laid out, not
     * attached, or not shown. It also returns false when updateFrameRect rejects the bounds.
     */
    private boolean captureView(View view, Rect viewRect, DisplayRotation startRotation, boolean filterBackground) {
        // These checks come first so no canvas state is changed for views that will not be drawn.
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || !ViewUtils.isLaidOutSafe(view, true) || !ViewUtils.isAttachedToWindowSafe(view) || !view.isShown()) {
            return false;
        }

        // Sets captureRect, which prepareCanvas then reads.
        if (!updateFrameRect(view, viewRect, startRotation)) {
            return false;
        }

        // The save count is kept so the finally block can undo the scale, translation and draw
        // filter.
        int index = prepareCanvas(frameCanvas, view);

        try {
            try {
                drawViewToCanvas(view, filterBackground, frameCanvas);
            } catch (Exception e) {
                // Hardware bitmaps can't be drawn on a software canvas; retry through a recording canvas
                if ("Software rendering doesn't support hardware bitmaps".equals(e.getMessage())) {
                    // A recording canvas replaces the software canvas for this view only.
                    CanvasRecorder recorder = new CanvasRecorder();
                    try {
                        // Erasing to transparent also wipes pixels already drawn by earlier
                        // windows in this frame.
                        bitmap.eraseColor(0);
                        Canvas recordingCanvas = recorder.beginDrawing(bitmap);
                        prepareCanvas(recordingCanvas, view);
                        drawViewToCanvas(view, filterBackground, recordingCanvas);
                        recorder.flushFrame();
                    } finally {
                        recorder.releaseBackend();
                    }
                } else {
                    Logger.error(TAG, "view draw failed", e);
                    // Other drawing errors reach captureFrameInternal, which logs them and drops
                    // the frame.
                    throw e;
                }
            }
        } finally {
            // Restores the canvas even when drawing throws, so the next view starts from the base
            // state.
            frameCanvas.restoreToCount(index);
        }

        return true;
    }

    /**
     * Filtered roots draw only their background. Other views first try drawing without their own
     * background; failing that, they get one explicit background draw after start and then a full
     * draw.
     */
    private void drawViewToCanvas(View view, boolean filterBackground, Canvas canvas) {
        if (filterBackground) {
            drawViewBackground(view, canvas);
        } else if (!drawViewWithoutBackground(view, canvas)) {
            // Runs at most once per start and not at all after a permanent background failure.
            if (backgroundPending && !backgroundDrawFailed) {
                drawViewBackground(view, canvas);
                backgroundPending = false;
            }
            view.draw(canvas);
        }
    }

    /**
     * Works only up to API 28 and until a permanent failure. It returns true only when the private
     * flag check chose the children-and-overlay path; otherwise the caller draws the view in full.
     */
    private boolean drawViewWithoutBackground(View view, Canvas canvas) {
        if (Build.VERSION.SDK_INT > 28 || ripplePaintFailed) {
            return false;
        }

        boolean result = false;

        try {
            Field mPrivateFlags = SurfaceFieldAccessor.getPrivateFlagsField();
            // Bits are masked off a copy of the private flags; the view's flags are not changed.
            int flags = (Integer) mPrivateFlags.get(view);
            flags = flags & (~0x600000);
            // The view skips its own drawing: draw only its children and overlay
            if ((flags & 0x80) == 128) {
                // Draws only the children through the view's child dispatch, leaving its own
                // content out.
                Method mDraw = SurfaceFieldAccessor.getDispatchDrawMethod();
                mDraw.invoke(view, canvas);

                // The overlay view is drawn only when this method returns false for the view's
                // overlay.
                Method isClipEnabled = SurfaceFieldAccessor.getOverlayIsEmptyMethod();
                if (view.getOverlay() != null) {
                    boolean isClipEnabledResult = (boolean) isClipEnabled.invoke(view.getOverlay());
                    if (!isClipEnabledResult) {
                        Method getOverlayView = SurfaceFieldAccessor.getOverlayViewMethod();
                        View overlayView = (View) getOverlayView.invoke(view.getOverlay());
                        overlayView.draw(canvas);
                    }
                }

                result = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to draw view without background.", e);
            // Only permanent reflection failures disable the path; others are retried on the next
            // view.
            if (ReflectionUtils.isPermanentFailure(e)) {
                ripplePaintFailed = true;
            }
        }

        return result;
    }

    /**
     * Saves the canvas, maps view coordinates onto the bitmap, and paints the drawing-cache
     * background colour when one is set. Returns the save count for restoring.
     */
    private int prepareCanvas(Canvas canvas, View view) {
        int saveCount = canvas.save();
        // The translation is applied after the scale, so multiplying by scale gives an offset in
        // bitmap pixels. Example: scale 2 and left 50 translate by 100 view units, which the 1/2
        // scale turns into 50 pixels.
        canvas.scale(1.0F / scale, 1.0F / scale);
        canvas.translate(captureRect.left * scale, captureRect.top * scale);

        double frameScale = JalvibexCore.getInstance().getSettings().getFrameScale();
        if (frameScale < 1.0) {
            // Clears anti-alias, dither and text smoothing flags for downscaled frames
            if (drawFilter == null) {
                drawFilter = new PaintFlagsDrawFilter(197, 0);
            }
            canvas.setDrawFilter(drawFilter);
        }

        // A zero colour paints nothing. Otherwise the shared paint colour is swapped in
        // temporarily and then put back.
        int drawingCacheBackgroundColor = view.getDrawingCacheBackgroundColor();
        if (drawingCacheBackgroundColor != 0) {
            int color = backgroundPaint.getColor();
            backgroundPaint.setColor(drawingCacheBackgroundColor);
            canvas.drawRect(0.0F, 0.0F, view.getWidth(), view.getHeight(), backgroundPaint);
            backgroundPaint.setColor(color);
        }

        return saveCount;
    }

    /**
     * Draws the background through a private method by reflection. A permanent failure disables
     * only the one-time background draw; filtered roots keep calling this.
     */
    private void drawViewBackground(View view, Canvas canvas) {
        try {
            final Method mopBgDrawable = SurfaceFieldAccessor.getDrawBackgroundMethod();
            mopBgDrawable.invoke(view, canvas);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to draw view background.", e);
            if (ReflectionUtils.isPermanentFailure(e)) {
                backgroundDrawFailed = true;
            }
        }
    }

    /**
     * Blocking callers wait for the lock. Non-blocking ones repost videoFrameRunnable with the
     * default delay, and in that case no delivery is posted for the skipped attempt.
     */
    private void captureFrameWithLock(CaptureMode mode, boolean blocking) {
        if (blocking) {
            JalvibexCore.getInstance().getCaptureLock().lock();
        } else if (!JalvibexCore.getInstance().getCaptureLock().tryLock()) {
            // A null time asks the delay calculator for its no-frame delay.
            HandlerUtils.postDelayed(videoFrameRunnable, DelayCalculator.getNextFrameDelay(null));
            return;
        }

        try {
            captureFrameInternal(mode);
        } finally {
            JalvibexCore.getInstance().getCaptureLock().unlock();
        }
    }

    /**
     * Sets captureRect from the base rect for the current orientation. When the view's bounds
     * differ in size from the frame, it moves and resizes them by the scale. Example: scale 2,
     * base left 0 and top 0, and bounds (100, 200) of 400 by 300 give left 50, top 100, right 250,
     * bottom 250.
     */
    private boolean updateFrameRect(View view, Rect viewRect, DisplayRotation startRotation) {
        // Starts from a fresh copy each call, so offsets from an earlier view do not accumulate.
        RectUtils.copy(startRotation == DisplayRotation.Landscape ? landscapeRect : portraitRect, captureRect);

        // Without bounds, drawing proceeds only when the view already matches the frame size.
        if (viewRect == null && !BaseCapturer.sizeMatches(view.getWidth(), frameSize.getWidth(), view.getHeight(), frameSize.getHeight())) {
            Logger.debug(TAG, "viewRect is null in updateFrameBitmap() method");
            return false;
        }

        // Bounds that match the frame size keep the base rect unchanged.
        if (viewRect != null && !BaseCapturer.sizeMatches(viewRect.width(), frameSize.getWidth(), viewRect.height(), frameSize.getHeight())) {
            captureRect.left = (int) (viewRect.left / scale + captureRect.left);
            captureRect.top = (int) (viewRect.top / scale + captureRect.top);

            captureRect.right = captureRect.left + Math.round(viewRect.width() / scale);
            captureRect.bottom = captureRect.top + Math.round(viewRect.height() / scale);
        }

        return true;
    }
}
