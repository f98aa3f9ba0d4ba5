/*
 * Records the user's touches across the app's windows and stores them as Begin, Move and End touch
 * events. Each started activity's decor view gets a transparent full-size InterceptLayout that
 * sees touches first, records them through a TouchTracker and then re-dispatches them to its
 * siblings; activities in ignoredActivities get a plain view instead. While started, a 100 ms poll
 * reads the window list by reflection, tracks dialog count and focus, and hooks each newly added
 * window: popups get a TouchInterceptor, application-type windows get a DelayedTouchListener.
 * Recording is gated by the flag that start sets and stop clears.
 */
package com.jalvibex.library.events.touch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.R;
import com.jalvibex.library.RequestPermissionsActivity;
import com.jalvibex.library.activity.EditScreenshotActivity;
import com.jalvibex.library.activity.FeedbackActivity;
import com.jalvibex.library.events.BaseEventSource;
import com.jalvibex.library.events.Startable;
import com.jalvibex.library.events.storage.EventStorage;
import com.jalvibex.library.send.SendBundleActivity;
import com.jalvibex.library.serverapi.data.event.TouchEvent;
import com.jalvibex.library.serverapi.data.event.TraceEvent;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.ReflectionUtils;
import com.jalvibex.library.util.HandlerUtils;
import com.jalvibex.library.util.StringUtils;
import com.jalvibex.library.util.gui.ViewUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TouchOverlay extends BaseEventSource implements Startable {
    private static final String TAG = TouchOverlay.class.getSimpleName();

    /**
     * Activities whose fully qualified names appear here get a plain view rather than an
     * InterceptLayout, so this class records none of their touches.
     */
    private static final List<String> ignoredActivities = new ArrayList<String>(Arrays.asList(
            RequestPermissionsActivity.class.getName(),
            SendBundleActivity.class.getName(),
            EditScreenshotActivity.class.getName(),
            FeedbackActivity.class.getName()
    ));

    /**
     * Static and shared by all overlays and trackers. A value of 0 means it has not yet been
     * seeded from preferences, and every issued id is written back so that numbering continues
     * after a restart.
     */
    private static int idCounter = 0;

    private WeakReference<Activity> activityRef;
    /**
     * Window count seen on the previous poll. It is null until the first poll, so the windows
     * present at that time are treated as a baseline rather than as new.
     */
    private Integer lastViewCount;
    private int lastDialogCount;
    private volatile TouchListener listener;

    /**
     * Handle to the repeating poll; a non-null value means polling is scheduled.
     */
    private ScheduledFuture updateTask;
    /**
     * Checked at each dispatch; when false, InterceptLayout passes touches through without
     * recording them.
     */
    private boolean recording;
    /**
     * Set once reflection proves unsupported; from then on updateOverlay returns immediately for
     * the life of this object.
     */
    private boolean overlayFailed;

    public TouchOverlay() {
        // Seeds the counter only on the first construction; later instances keep the in-memory
        // value.
        if (idCounter == 0) {
            idCounter = JalvibexCore.getInstance().getPreferences().getLastTouchId();
        }
    }

    private static int incrementTouchId() {
        // Wraps to 0 after Integer.MAX_VALUE instead of overflowing to a negative id: a counter at
        // 2147483647 yields 0 next.
        idCounter = idCounter == Integer.MAX_VALUE ? 0 : idCounter + 1;
        JalvibexCore.getInstance().getPreferences().setLastTouchId(idCounter);

        return idCounter;
    }

    private Activity getActivity() {
        // Held weakly so a destroyed activity can be collected; callers must handle null.
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void stop() {
        // Clearing the flag stops recording at once, even if a poll already posted to the main
        // thread still runs.
        recording = false;

        if (updateTask != null) {
            // cancel(false) lets a poll that is already running finish; no further runs are
            // scheduled.
            updateTask.cancel(false);
            updateTask = null;
        }
    }

    @Override
    public void start() {
        recording = true;

        // Avoids scheduling a second poll when start is called again, while still re-enabling
        // recording.
        if (updateTask != null)
            return;

        if (!JalvibexCore.getInstance().isOverlayUpdateDisabled()) {
            // Polls every 100 ms starting immediately; the executor thread only posts the work,
            // because views must be handled on the main thread.
            updateTask = JalvibexCore.getInstance().getScheduledExecutor().scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            HandlerUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    triggerUpdate(TouchOverlay.this);
                                }
                            });
                        }
                    },
                    0,
                    100,
                    TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The latest resumed activity is the one updateOverlay checks and the one that receives
        // touches no view consumed.
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // attachInvisibleView finds an existing overlay by its id, so starting the same activity
        // again does not add a second one.
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final boolean isIgnoredActivity = isIgnoredActivity(activity);

        // Ignored activities get a plain invisible view; all others get an InterceptLayout that tracks touches.
        attachInvisibleView(root, isIgnoredActivity, false);
    }

    private static void triggerUpdate(TouchOverlay self) {
        self.updateOverlay();
    }

    private static boolean isRecording(TouchOverlay self) {
        return self.recording;
    }

    /**
     * Runs on the main thread from the poll. It skips work when the resumed activity is unusable
     * or reflection has failed, reads the global window list, refreshes dialog and focus state,
     * and hooks only the last window when the list grew since the previous poll.
     */
    private void updateOverlay() {
        try {
            if (!ViewUtils.canBeUsed(getActivity()))
                return;

            if (overlayFailed)
                return;

            final WindowManager manager = (WindowManager) JalvibexCore.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            final Field global = ViewReflection.getWindowManagerGlobalField();
            // The WindowManagerGlobal object is read out of the service's WindowManagerImpl
            // through the cached mGlobal field.
            final Object managerObj = global.get(manager);

            if (managerObj == null)
                return;

            final List<?> views = ViewReflection.getViewList(managerObj);
            if (views == null)
                return;

            updateWindowState(views);
            // Only growth is acted on, and only for the newest entry: if the last poll saw 2
            // windows and this one sees 3, views.get(2) is hooked; if two windows appeared between
            // polls, only the later one is.
            if (lastViewCount != null) {
                if (views.size() > lastViewCount) {
                    updateWindowOverlay((View) views.get(views.size() - 1));
                }
            }

            // Stored after every successful read, including the first, so a shrinking list sets a
            // lower baseline for the next comparison.
            lastViewCount = views.size();
        } catch (final Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to update touches overlay.", e);
            // Only errors that ReflectionUtils classes as unsupported reflection disable the
            // overlay; other failures are logged and the next poll tries again.
            if (ReflectionUtils.isUnsupportedReflection(e)) {
                overlayFailed = true;
            }
        }
    }

    /**
     * Returns true when the window's view is a nested-class instance whose enclosing object is a
     * PopupWindow, after making sure that popup routes its touches through a TouchInterceptor.
     * Above SDK 28 it returns false at once, so popups there are treated like any other window.
     */
    private boolean hasInterceptablePopup(View child) {
        if (Build.VERSION.SDK_INT > 28) {
            return false;
        }

        // A '$' in the class name marks a nested or anonymous class; only those are checked for an
        // enclosing instance.
        final boolean hasPopups = child.getClass().getName().contains("$");
        if (hasPopups) {
            try {
                Field field = ReflectionUtils.getOuterInstanceField(child);
                Object value = field.get(child);

                if (value instanceof PopupWindow) {
                    final PopupWindow popup = (PopupWindow)value;
                    // Checking the current interceptor keeps repeated polls from stacking new
                    // TouchInterceptors; any different interceptor already set is replaced.
                    if (!(ViewReflection.getPopupInterceptorField().get(popup) instanceof TouchInterceptor)) {
                        popup.setTouchInterceptor(new TouchInterceptor(child));
                    }

                    // Returning true tells updateWindowOverlay not to add an overlay view to this
                    // popup.
                    return true;
                }
            } catch (Exception e) {
                Logger.error(TAG, "Failed to get this$0 field for " +
                        child.getClass().getSimpleName(), e);
            }
        }

        return false;
    }

    /**
     * Hooks a newly added window. Popups are handled by hasInterceptablePopup, and only
     * TYPE_APPLICATION windows whose root is a ViewGroup get an InterceptLayout plus a
     * DelayedTouchListener; other windows are left alone.
     */
    private void updateWindowOverlay(View child) {
        if (!(child.getLayoutParams() instanceof WindowManager.LayoutParams))
            return;

        final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) child.getLayoutParams();
        if (hasInterceptablePopup(child))
            return;

        if (lp.type == WindowManager.LayoutParams.TYPE_APPLICATION && child instanceof ViewGroup) {
            attachInvisibleView((ViewGroup) child, false, true);
        }
    }

    private static int nextTouchId() {
        return incrementTouchId();
    }

    public static String getTag() {
        return TAG;
    }

    public static TouchListener getListener(TouchOverlay self) {
        return self.listener;
    }

    public void setListener(TouchListener listener)
    {
        this.listener = listener;
    }

    /**
     * Reports the activity window's size to the system generator. The right and bottom values are
     * passed on as the size, and a layout where either is 0 is skipped.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if(right == 0 || bottom == 0)
                return;

            try
            {
                if(JalvibexCore.getInstance().getSystemGenerator() == null)
                {
                    Logger.warning(getTag(), "System generator is null in mLayoutChangeListener.onLayoutChange()");
                    return;
                }

                JalvibexCore.getInstance().getSystemGenerator().onLayoutSizeChanged(right, bottom);
            }
            catch (final Exception | OutOfMemoryError e)
            {
                Logger.error(getTag(), "Failed to handle onLayoutChange event.", e);
            }
        }
    };

    /**
     * Adds one transparent MATCH_PARENT overlay with a fixed id to the given root, reusing any
     * existing overlay found by that id. isIgnoredActivity picks a plain View over an
     * InterceptLayout. canBeTouched marks a dialog window, which also gets a DelayedTouchListener
     * when its overlay is first created and does not get the size listener.
     */
    private void attachInvisibleView(final ViewGroup decorView, boolean isIgnoredActivity, boolean canBeTouched) {
        final int id = R.id.jalvibex_invisible_view;

        View invisibleView = decorView.findViewById(id);
        if (invisibleView == null) {
            invisibleView = isIgnoredActivity ? new View(decorView.getContext()) : new InterceptLayout(decorView.getContext());
            invisibleView.setId(id);
            final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            invisibleView.setLayoutParams(lp);
            invisibleView.setBackgroundColor(
                    JalvibexCore.getInstance().getContext().getResources().getColor(android.R.color.transparent));

            // Added as the last child of the root, after the content already there.
            decorView.addView(invisibleView);
            if(canBeTouched)
            {
                // Dialog windows report their touches through a listener on the window's root view.
                decorView.setOnTouchListener(new DelayedTouchListener(decorView));
            }
        }

        if(!canBeTouched)
        {
            // Activity windows report their size on every layout change.
            invisibleView.removeOnLayoutChangeListener(layoutChangeListener);
            // Removing before adding keeps a single registration when an activity is started more
            // than once.
            invisibleView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    private boolean isIgnoredActivity(Activity activity) {
        if (activity == null)
            return false;

        // Compares the fully qualified class name, so a subclass of a listed activity is not
        // ignored.
        final String simpleName = activity.getClass().getName();
        return ignoredActivities.contains(simpleName);
    }

    /**
     * Counts TYPE_APPLICATION windows as dialogs and ORs window focus over all windows, then
     * compares the count with the previous poll. For example, going from 2 dialogs to 1 updates
     * both close timestamps, while going from 1 to 0 updates only the close-dialog timestamp.
     */
    private void updateWindowState(List<?> views) {
        if (views == null)
            return;

        boolean hasFocus = false;
        int dialogCount = 0;

        for (Object view : views) {
            if (!(view instanceof View))
                continue;

            final View viewWithLayoutParams = (View) view;
            if (!(viewWithLayoutParams.getLayoutParams() instanceof WindowManager.LayoutParams))
                continue;

            // One focused window is enough for the app to count as focused.
            hasFocus |= viewWithLayoutParams.hasWindowFocus();

            final WindowManager.LayoutParams lp =
                    (WindowManager.LayoutParams) viewWithLayoutParams.getLayoutParams();

            if (lp.type == WindowManager.LayoutParams.TYPE_APPLICATION)
                dialogCount++;
        }

        if (lastDialogCount > dialogCount) {
            JalvibexCore.getInstance().uiState.updateCloseDialogTimestamp();
        }

        if (dialogCount > 0 && lastDialogCount > dialogCount) {
            JalvibexCore.getInstance().uiState.updateCloseNotOnlyDialogTimestamp();
        }

        JalvibexCore.getInstance().uiState.setAppWindowHasFocus(hasFocus);
        // Saved for the next poll's comparison; the first poll compares against 0, so it never
        // records a close.
        lastDialogCount = dialogCount;
    }

    @Override
    public HashMap<String, TraceEvent> getTraceEvents() {
        return null;
    }

    public interface TouchListener {
        void onTouchesChanged(boolean touching);
    }

    /**
     * Full-size transparent child that takes every touch in its window while recording. It records
     * each event, then hands the same event to its siblings from front to back and finally to the
     * activity. Drag events are recorded too, then re-dispatched through the parent with this view
     * collapsed.
     */
    public class InterceptLayout extends FrameLayout {
        private final TouchTracker tracker;
        private final TouchState state;
        private final int[] location;

        /**
         * True only while the parent re-dispatches a drag event, so the call that comes back to
         * this view is ignored.
         */
        private boolean dragging;
        private final boolean enabled;
        /**
         * Copy of the last cancel event, passed to the next drag event so it can take its tool
         * type; any other touch event sets it back to null.
         */
        private TouchInput pendingInput;

        public InterceptLayout(Context context) {
            this(context, null);
        }

        public InterceptLayout(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public InterceptLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            enabled = false;

            tracker = new TouchTracker(this);
            state = new TouchState();
            location = new int[2];

            dragging = false;
            pendingInput = null;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Returning false when not recording lets the parent deliver the touch to the views
            // below as usual.
            if (!isRecording(TouchOverlay.this)) {
                return false;
            }

            try
            {
                tracker.dispatch(new MotionEventInput(ev), this);
            }
            catch (final Exception | OutOfMemoryError e)
            {
                Logger.error(TouchOverlay.getTag(), "Failed to register touch event.", e);
                // When recording fails the event is not forwarded here, and returning false leaves
                // it to the parent's normal dispatch.
                return false;
            }

            // The cancel is copied with MotionEvent.obtain because the framework may recycle the
            // original after dispatch.
            pendingInput = ev.getActionMasked() == MotionEvent.ACTION_CANCEL ?
                    new MotionEventInput(MotionEvent.obtain(ev)) : null;

            if (!(getParent() instanceof ViewGroup))
                return false;

            final ViewGroup parent = (ViewGroup) getParent();
            boolean processed = false;

            if(parent instanceof FrameLayout)
            {
                // First at the top is the most front view
                for(int i = parent.getChildCount() - 1;i >= 0;i--)
                {
                    processed = dispatchToOther(parent.getChildAt(i), ev);
                    if (processed) {
                        break;
                    }
                }
            }
            else
            {
                // Other parents are searched in child order, first child first.
                for(int i = 0;i < parent.getChildCount();i++)
                {
                    processed = dispatchToOther(parent.getChildAt(i), ev);
                    if (processed) {
                        break;
                    }
                }
            }

            // A touch that no sibling consumed goes to the resumed activity's onTouchEvent, as the
            // activity receives touches that no view consumes.
            if (!processed) {
                final Activity act = getActivity();
                if (act != null)
                    act.onTouchEvent(ev);
            }

            // Always claiming the event keeps this view as the touch target, so later events of
            // the same gesture also pass through here.
            return true;
        }

        private boolean dispatchToOther(View child, MotionEvent ev) {
            // Skipping itself keeps the overlay from dispatching to itself recursively.
            if (child == this) {
                return false;
            }

            return child.dispatchTouchEvent(ev);
        }

        @Override
        public boolean dispatchDragEvent(DragEvent ev) {
            int action = ev.getAction();
            boolean processed = false;

            if(dragging) {
                // Short circuit for self dispatch
                return false;
            }

            final ViewParent parent = getParent();
            if (!(parent instanceof ViewGroup)) {
                // Without a ViewGroup parent the event cannot be re-dispatched, so the drag state
                // is cleared and the event is declined.
                state.release();
                return false;
            }

            if (!isRecording(TouchOverlay.this)) {
                processed = super.dispatchDragEvent(ev);
            } else {
                ViewGroup parentGroup = (ViewGroup) parent;
                // Per-event state is reset, and only this event's coordinates are kept.
                state.reset();

                state.lastX = ev.getX();
                state.lastY = ev.getY();

                // Reporting true, including for ACTION_DRAG_STARTED, keeps this view registered
                // for the rest of the drag.
                processed = true;

                try {
                    // Drag events carry no view, so the tracker keeps whatever screen location it
                    // last captured.
                    tracker.dispatch(new DragEventInput(ev, pendingInput), null);
                } catch (final Exception | OutOfMemoryError e) {
                    Logger.error(TouchOverlay.getTag(), "Failed to register drag event.", e);
                    processed = super.dispatchDragEvent(ev);
                }

                if(action == DragEvent.ACTION_DRAG_LOCATION || action == DragEvent.ACTION_DROP) {
                    // Collapse this view while the parent re-dispatches the event to its other children
                    dragging = true;
                    // At zero width this view no longer covers the drag point, so the parent's
                    // dispatch reaches the views beneath, and that dispatch's result is returned.
                    final int r = getRight();
                    setRight(getLeft());
                    processed = parentGroup.dispatchDragEvent(ev);
                    setRight(r);
                    dragging = false;
                }

                // Full release happens only once the drag has ended.
                if(action == DragEvent.ACTION_DRAG_ENDED) {
                    state.release();
                }
            }

            return processed;
        }
    }

    /**
     * Touch listener set on a PopupWindow. It records each touch through a tracker bound to the
     * popup's view and returns false, so the popup handles the touch itself.
     */
    public class TouchInterceptor implements View.OnTouchListener {
        private final TouchTracker tracker;

        public TouchInterceptor(View child) {
            tracker = new TouchTracker(child);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                tracker.dispatch(new MotionEventInput(motionEvent), view);
            } catch (final Exception | OutOfMemoryError e) {
                Logger.error(getTag(), "Failed to register touch event.", e);
            }
            return false;
        }
    }

    /**
     * Records touches on a dialog window's root view. Only the down event is recorded, and a copy
     * turned into ACTION_UP is dispatched 100 ms later, so each tap becomes a Begin followed by an
     * End.
     */
    public class DelayedTouchListener implements View.OnTouchListener {
        private TouchTracker tracker;

        public DelayedTouchListener(View view) {
            tracker = new TouchTracker(view);
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            try {
                // Moves and ups are ignored, since each down already gets its own synthetic up.
                if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN)
                    return false;

                tracker.dispatch(new MotionEventInput(motionEvent), view);
                final MotionEvent upEvent = MotionEvent.obtain(motionEvent);
                // The pointer index is shifted into the action so the tracker's End handling reads
                // the same pointer as the down: for index 1 the action becomes (1 << 8) |
                // ACTION_UP.
                upEvent.setAction(
                        (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT) |
                                MotionEvent.ACTION_UP);
                view.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            tracker.dispatch(new MotionEventInput(upEvent), view);
                        } catch (final Exception | OutOfMemoryError e) {
                            Logger.error(getTag(), "Failed to register touch event.", e);
                        }
                    }
                }, 100);

            } catch (final Exception | OutOfMemoryError e) {
                Logger.error(getTag(), "Failed to register touch event.", e);
            }

            // Returning false leaves the event to the view's normal handling.
            return false;
        }

        public TouchTracker getTracker() {
            return tracker;
        }
    }

    /**
     * Turns TouchInput events into stored TouchEvents for one view. activeTouches maps each live
     * pointer id to the last event recorded for it: Start adds an entry, Move replaces it when a
     * value changed, End removes it. Coordinates are shifted by the view's cached screen position
     * and divided by the device scale factor.
     */
    public class TouchTracker {
        private final SparseArray<TouchEvent> activeTouches = new SparseArray<>();
        private final int[] screenLocation = new int[2];
        /**
         * Cleared by the layout listener, so the next dispatch re-reads the screen position after
         * the view moves or resizes.
         */
        private boolean locationCaptured;
        private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view,
                                       int left,
                                       int top,
                                       int right,
                                       int bottom,
                                       int oldLeft,
                                       int oldTop,
                                       int oldRight,
                                       int oldBottom) {
                locationCaptured = false;
            }
        };

        public TouchTracker(View child) {
            child.removeOnLayoutChangeListener(layoutListener);
            child.addOnLayoutChangeListener(layoutListener);
        }

        public void dispatch(TouchInput ev, View view) {
            if (!isRecording(TouchOverlay.this)) {
                return;
            }

            EventStorage eventStorage = JalvibexCore.getInstance().getEventStorage();

            // A null view, as with drag events, keeps the earlier capture or the initial 0, 0.
            captureLocation(view);

            TouchInput.Action action = ev.getAction();

            float scaleFactor = JalvibexCore.getInstance().getDeviceInfoProvider().getScaleFactor(JalvibexCore.getInstance().getContext());
            // While touch capture is suspended, new touches are not begun and moves of unknown
            // pointers are dropped, but ends of touches already begun are still recorded.
            boolean isJustScreenTaps = JalvibexCore.getInstance().isTouchCaptureSuspended();

            if (action == TouchInput.Action.Start && isJustScreenTaps) {
                return;
            }

            switch (action)
            {
                case Start:
                    handleDown(ev, scaleFactor, eventStorage);
                    break;

                case Move:
                    final int pointerCount = ev.getPointerCount();

                    for (int i = 0; i < pointerCount; ++i)
                    {
                        // Pointer ids stay stable across a gesture while indices can change, so
                        // the map is keyed by id.
                        final int id = ev.getPointerId(i);

                        TouchEvent touchEvent = activeTouches.get(id);
                        if (touchEvent == null)
                        {
                            if (isJustScreenTaps)
                            {
                                continue;
                            }

                            Logger.warning(getTag(), StringUtils.formatWithDefaultLocale(
                                    "Didn't find ACTION_DOWN event for ACTION_MOVE event with index = {0}, id = {1}",
                                    i,
                                    id));

                            // A missing Begin is recorded on the spot from the action pointer, and
                            // then the entry is looked up again.
                            handleDown(ev, scaleFactor, eventStorage);
                            touchEvent = activeTouches.get(id);
                        }

                        // Pressure is taken from the action pointer
                        final int actionPointerIndex = ev.getActionIndex();
                        final float p = ev.getPressure(actionPointerIndex);

                        final int x = toLocalX(ev.getX(i), scaleFactor);
                        final int y = toLocalY(ev.getY(i), scaleFactor);
                        final float major = ev.getToolMajor(i);
                        final float minor = ev.getToolMinor(i);
                        final int tool = TouchEvent.getTool(ev.getToolType(i));

                        // Skip pointers whose values did not change
                        if (touchEvent.x == x && touchEvent.y == y &&
                                touchEvent.tool == tool &&
                                Math.abs(touchEvent.force - p) < 0.001f &&
                                Math.abs(touchEvent.majorRadius - major) < 0.001f &&
                                Math.abs(touchEvent.minorRadius - minor) < 0.001f) {
                            continue;
                        }

                        // Each Move reuses the string id of its Begin, so the stored events of one
                        // touch share an id.
                        TouchEvent event = new TouchEvent(System.currentTimeMillis());
                        event.type = TouchEvent.Type.Move.toString();
                        event.id = touchEvent.id;
                        event.x = x;
                        event.y = y;
                        event.force = p;
                        event.tool = tool;
                        event.majorRadius = major;
                        event.minorRadius = minor;
                        eventStorage.addTouchEvent(event);

                        // Replacing the entry makes the next comparison run against this latest
                        // move.
                        activeTouches.put(id, event);
                    }

                    break;

                case End:
                    // The ending pointer is the action pointer; for a single-pointer End, such as
                    // a drag drop, this is pointer 0.
                    final int upIndex = ev.getActionIndex();
                    final int upId = ev.getPointerId(upIndex);

                    TouchEvent upTouch = activeTouches.get(upId);
                    // An End for a pointer with no Begin, for example one that went down while
                    // capture was suspended, records nothing.
                    if (upTouch == null) {
                        break;
                    }

                    activeTouches.remove(upId);
                    if (listener != null) {
                        // Listeners learn whether any pointer is still down after this one lifts.
                        listener.onTouchesChanged(activeTouches.size() > 0);
                    }

                    TouchEvent event = new TouchEvent(System.currentTimeMillis());
                    event.type = TouchEvent.Type.End.toString();
                    event.id = upTouch.id;

                    event.x = toLocalX(ev.getX(upIndex), scaleFactor);
                    event.y = toLocalY(ev.getY(upIndex), scaleFactor);

                    fillEvent(ev, upIndex, event);
                    eventStorage.addTouchEvent(event);

                    break;
            }

        }

        /**
         * Records a Begin for the action pointer with a new global id and registers it in
         * activeTouches. A pointer id that is already present only logs a warning; its entry is
         * overwritten, so the older touch gets no End.
         */
        private void handleDown(TouchInput ev, float scaleFactor, EventStorage eventStorage) {
            final int downIndex = ev.getActionIndex();
            final int downId = ev.getPointerId(downIndex);

            if (activeTouches.get(downId) != null) {
                Logger.warning(getTag(), "mCurrentTouches already contains key = " + downId);
            }

            TouchEvent event = new TouchEvent(System.currentTimeMillis());
            event.type = TouchEvent.Type.Begin.toString();
            // Ids come from the shared counter, so they are unique across trackers until the
            // counter wraps.
            event.id = Integer.toString(nextTouchId());
            event.x = toLocalX(ev.getX(downIndex), scaleFactor);
            event.y = toLocalY(ev.getY(downIndex), scaleFactor);
            fillEvent(ev, downIndex, event);
            eventStorage.addTouchEvent(event);
            if (listener != null) {
                listener.onTouchesChanged(true);
            }
            activeTouches.put(downId, event);
        }

        private void captureLocation(View child) {
            if (locationCaptured || child == null)
                return;

            // The screen position stays cached until the next layout change.
            child.getLocationOnScreen(screenLocation);
            locationCaptured = true;
        }

        private int toLocalX(float x, float scaleFactor) {
            // Example: x = 101 with the view at screen x 20 and a scale factor of 2 gives
            // round(121 / 2) = 61.
            return Math.round((x + screenLocation[0]) / scaleFactor);
        }

        private int toLocalY(float y, float scaleFactor) {
            return Math.round((y + screenLocation[1]) / scaleFactor);
        }

        private void fillEvent(TouchInput from, int pointerIndex, TouchEvent to) {
            // Pressure is capped at 1.0; lower values pass through unchanged.
            to.force = Math.min(1.0f, from.getPressure(pointerIndex));
            to.majorRadius = from.getToolMajor(pointerIndex);
            to.minorRadius = from.getToolMinor(pointerIndex);
            to.setTool(from.getToolType(pointerIndex));
        }
    }
}
