/*
 * Keeps time-stamped screen rectangles for views registered for masking and turns them into a
 * SnapshotResult that says which parts of the screen to hide during a capture window. Registration
 * builds a WindowSnapshot per view, plus rect histories for its scroll ancestor and its root view,
 * and attaches layout, scroll and focus listeners that append new rects as views move.
 * computeMaskState first refreshes recent histories on the main thread. Then, under the shared
 * lock, it combines each snapshot's rects with scroll offsets, anchor rects, keyboard rects and
 * caller-supplied blocked rects, and returns WholeScreen as soon as any step asks for it. The view
 * maps are used under lock, keyboardRects and blockedRects under their own monitors, and
 * lastEventTime under timeLock.
 */
package com.jalvibex.library.masking;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;

import com.jalvibex.library.Jalvibex;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.JalvibexSettings;
import com.jalvibex.library.WindowModeTracker;
import com.jalvibex.library.data.JalvibexState;
import com.jalvibex.library.data.InternalVideoMode;
import com.jalvibex.library.data.MultiWindowState;
import com.jalvibex.library.data.NotOnlyDialogClosedListener;
import com.jalvibex.library.webview.WebViewHooks;
import com.jalvibex.library.network.ajax.AjaxNetworkEventHandler;
import com.jalvibex.library.util.CoordinatorUtils;
import com.jalvibex.library.util.DeviceInfoProvider;
import com.jalvibex.library.util.HandlerUtils;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.RectUtils;
import com.jalvibex.library.util.StringUtils;
import com.jalvibex.library.util.XmlUtils;
import com.jalvibex.library.util.gui.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.math.NumberUtils;

public class ViewTracker {
    private static final String logTag = "j";

    /**
     * Registered views mapped to their snapshots. Weak keys let a view the app discards drop out
     * without an explicit removeView. Entries are read and changed inside synchronized (lock)
     * blocks, or in helpers that are only called while lock is held.
     */
    private final WeakHashMap<View, WindowSnapshot> viewStates = new WeakHashMap<>();
    /**
     * Scroll containers found by findScrollAncestor, mapped to a ViewSnapshot holding the last
     * scroll position, the last app bar offset and the container's rect history.
     */
    private final WeakHashMap<View, ViewSnapshot> scrollViewStates = new WeakHashMap<>();
    /**
     * Root-view rect histories created by registerWindowView. getRectsForPeriod unions them into
     * the anchor rect, and isNotTopWindow reads the newest rect of one of them.
     */
    private final WeakHashMap<View, RectHistory> viewInfos = new WeakHashMap<>();
    /**
     * Keyboard rectangles stamped with the time they were measured. Guarded by synchronizing on
     * the list itself, and trimmed by trimTimedList with 300 before each new entry is added.
     */
    private final List<TimedValue<Rect>> keyboardRects = new LinkedList<>();
    /**
     * Reusable output list for RectInfo.computeRectsState. It is cleared before each use, so a
     * caller must consume the result before calling another helper that fills it. Those helpers
     * run under lock from computeMaskState.
     */
    private final ArrayList<RectInfo> scratchStates = new ArrayList<>();

    private final Object lock = new Object();

    /**
     * Output buffer for getLocationOnScreen, which writes into it. Callers synchronize on the
     * array so that concurrent readers do not mix x and y values from different views.
     */
    private final int[] locationBuf = new int[2];
    /**
     * getScrollOffset returns this same Point instance on every call, so the returned value is
     * overwritten by the next call.
     */
    private final Point pointBuf = new Point();
    /**
     * windowFrame and tmpRect are filled inside updateKeyboard while the keyboardRects monitor is
     * held. A stored keyboard rect is a new copy of tmpRect.
     */
    private final Rect windowFrame = new Rect();
    private final Rect tmpRect = new Rect();

    /**
     * Anchor view to its unioned rect, valid for one computeMaskState pass and cleared at the
     * start of each pass. Snapshots that share an anchor compute its rect only once per pass.
     */
    private final HashMap<View, Rect> rectCache = new HashMap<>();
    /**
     * Per-window intersections gathered by addKeyboardRects before they are merged into one rect.
     */
    private final ArrayList<Rect> visibleRects = new ArrayList<>();

    /**
     * Caller-supplied screen rects that are always masked, unique by Rect.equals and guarded by
     * synchronizing on the list.
     */
    private final ArrayList<Rect> blockedRects = new ArrayList<>();

    /**
     * Set on every layout callback. updateViewStates does its main-thread refresh only when this
     * is at most 200 ms old.
     */
    private long lastLayoutTime = 0;
    /**
     * Written only by computeViewTime in multi-window mode, and read there to choose the shorter
     * look-back window.
     */
    private long lastEventTime;
    /**
     * Time at which updateKeyboard saw the soft keyboard go from shown to hidden. Null until that
     * first happens, and compared against window start times.
     */
    private Long keyboardHiddenAt;
    /**
     * Result of the last keyboard measurement, null before the first one. A null value makes
     * addViewRects measure again.
     */
    private Boolean softKeyboardShown;

    /**
     * Density-scaled sizes filled together by initDensityPx on first need. They stay null when no
     * context was available at that point.
     */
    private Integer smallPaddingPx;
    private Integer keyboardHeightPx;

    /**
     * Created only when the coordinator layout classes are available. findWebContentView, the only
     * user here, is reached under the same condition.
     */
    private AppBarOffsetListener scrollDetector;
    private AjaxNetworkEventHandler ajaxEventSink;
    private final Object timeLock = new Object();

    /**
     * Matches edit containers. isInEditWindow uses it to set each new snapshot's dismissed flag.
     */
    private final com.jalvibex.library.util.Filter<View> editFilter = new com.jalvibex.library.util.Filter<View>() {
        @Override
        public boolean accept(View view) {
            return CoordinatorUtils.isEditContainer(view);
        }
    };

    /**
     * Matches scrolling containers. isInScrollableWindow uses it to set each new snapshot's hidden
     * flag.
     */
    private final com.jalvibex.library.util.Filter<View> scrollableFilter = new com.jalvibex.library.util.Filter<View>() {
        @Override
        public boolean accept(View view) {
            return CoordinatorUtils.isScrollingContainer(view);
        }
    };

    /**
     * Attached to every registered view. It refreshes the keyboard state and the view's rect at
     * once, then again in a posted task, and in multi-window mode also refreshes the anchor's
     * history.
     */
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                // A new right or bottom edge of 0 means the view has no extent from the origin, so
                // the keyboard measurement is skipped and only the rect update runs.
                if (right != 0 && bottom != 0) {
                    JalvibexCore jalvibex = JalvibexCore.getInstance();
                    DisplayMetrics metrics = jalvibex.getDeviceInfoProvider().getCurrentDisplayMetrics(jalvibex.getContext());
                    updateKeyboard(v, metrics);
                }

                // Marks a fresh layout so that the next computeMaskState, if it comes within 200
                // ms, pulls new rects on the main thread.
                lastLayoutTime = System.currentTimeMillis();

                synchronized (lock) {
                    // If the view is no longer registered, get returns null and updateViewState
                    // logs the miss and returns without adding a rect.
                    updateViewState(v, viewStates.get(v));
                }

                // A second sample is taken from a posted task. Only this posted path passes the
                // raw old and new bounds to updateLayout, and it sets lastLayoutTime again so the
                // 200 ms window counts from the later sample.
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            lastLayoutTime = System.currentTimeMillis();

                            synchronized (lock) {
                                WindowSnapshot info = viewStates.get(v);
                                updateViewState(v, info);

                                if (info != null) {
                                    info.updateLayout(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                                }
                            }
                        }
                        catch (Exception | OutOfMemoryError ex) {
                            Logger.error(logTag, "Failed to handle layout change event.", ex);
                        }
                    }
                });

                // Does nothing unless the device is in multi-window mode and the view has an
                // anchor with a root history.
                refreshParentState(v);
            } catch (Exception | OutOfMemoryError exc) {
                Logger.error(logTag, "Failed to register touch event.", exc);
            }
        }
    };

    /**
     * Attached to scroll containers. Each layout posts a task that appends the container's new
     * screen rect to its ViewSnapshot history, or logs and stops if the container was dropped from
     * the map in the meantime.
     */
    private final View.OnLayoutChangeListener scrollLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            ViewSnapshot info = scrollViewStates.get(v);
                            if (info == null) {
                                Logger.debug(logTag, "Didn't find scroll view in mScrollViewToInfoMap map in mScrollViewLayoutChangeListener.");
                                return;
                            }

                            updateViewState(v, scrollViewStates.get(v));
                        }
                    }
                    catch (Exception | OutOfMemoryError ex) {
                        Logger.error(logTag, "Failed to handle ScrollView layout change event.", ex);
                    }
                }
            });
        }
    };

    /**
     * Added to the tree observer of every typed view. It scans all snapshots rather than only the
     * view's own, skips untyped ones, and uses focus to set the time limits: a view losing focus
     * gets deadline now and permanent false, a view gaining focus gets deadline null and permanent
     * true.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            long ts = System.currentTimeMillis();
            synchronized (lock) {
                for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                    if (entry.getValue().type == MaskedViewType.None) {
                        continue;
                    }

                    if (entry.getKey() == oldFocus) {
                        entry.getValue().deadline = ts;
                        entry.getValue().permanent = false;
                    } else if (entry.getKey() == newFocus) {
                        entry.getValue().deadline = null;
                        entry.getValue().permanent = true;
                    }
                }
            }
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        // Reused across callbacks to avoid allocation. It is cleared before and after each pass,
        // so it never holds views between scroll events.
        private final HashSet<View> scrolledViews = new HashSet<>();

        @Override
        public void onScrollChanged() {
            try {
                // A single scroll event may come from any observed tree, so every known container
                // is checked instead of only the one that moved.
                scrolledViews.clear();

                synchronized (lock) {
                    for (Map.Entry<View, ViewSnapshot> entry : scrollViewStates.entrySet()) {
                        Point pos = entry.getValue().position;
                        final View view = entry.getKey();

                        // Check if we have moved at least a padding width
                        if (pos == null || chebyshevDistance(view.getScrollX(), view.getScrollY(), pos.x, pos.y) >= getSmallPaddingPx()) {
                            if (pos == null) {
                                pos = new Point();
                                entry.getValue().position = pos;
                            }

                            pos.x = view.getScrollX();
                            pos.y = view.getScrollY();

                            scrolledViews.add(view);
                        }
                    }

                    for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                        // reset runs on every snapshot, whether or not its root scrolled. The rect
                        // update then runs only for snapshots whose root container was marked in
                        // the first loop.
                        entry.getValue().reset();
                        View root = entry.getValue().getRootView();

                        if (root != null && scrolledViews.contains(root)) {
                            updateViewState(entry.getKey(), entry.getValue());
                        }
                    }
                }

                scrolledViews.clear();
            }
            catch (Exception | OutOfMemoryError ex) {
                Logger.error(logTag, "Failed to register touch event.", ex);
            }
        }
    };

    /**
     * Registered with the shared state in the constructor, so closing a dialog resamples every
     * tracked view.
     */
    private final NotOnlyDialogClosedListener dialogClosedListener = new NotOnlyDialogClosedListener() {
        @Override
        public void onNotOnlyDialogClosed() {
            refreshAllViewStates();
        }
    };

    public ViewTracker(JalvibexState state) {
        // The offset detector must exist before any registration reaches findWebContentView, which
        // binds app bars to it.
        if (CoordinatorUtils.COORDINATOR_LAYOUT_AVAILABLE) {
            initOffsetDetector();
        }

        state.setNotOnlyDialogClosedListener(dialogClosedListener);
    }

    /**
     * Resamples every tracked view. Hidden views are kept only when they sit in a dialog window,
     * and only shown views get their last-seen timestamp moved to now. All of it happens under
     * lock.
     */
    public void refreshAllViewStates() {
        final long now = System.currentTimeMillis();
        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                View view = entry.getKey();

                boolean isShown = view.isShown();

                if (!isShown && !entry.getValue().isDialogWindow(view)) {
                    continue;
                }

                if (isShown) {
                    entry.getValue().timestampMs = now;
                }

                updateViewState(view, entry.getValue());
            }
        }
    }

    /**
     * The network event handler is created on the first request and reused for later ones.
     */
    public void onAjaxRequest(String request) {
        if (ajaxEventSink == null) {
            ajaxEventSink = new AjaxNetworkEventHandler();
        }

        ajaxEventSink.onAjaxNetworkEvent(request);
    }

    /**
     * Forwards the focus string to the first WebView entry found, but only when its snapshot is a
     * ValidationCodeFragment. WeakHashMap has no defined iteration order, so with several WebViews
     * registered the target is not fixed.
     */
    public void onWebFocusChanged(String focus) {
        Map.Entry<View, WindowSnapshot> entry = findWebViewEntry();

        if (entry != null && entry.getValue() instanceof ValidationCodeFragment) {
            ((ValidationCodeFragment)entry.getValue()).getWebViewListener().onFocusChanged(focus);
        }
    }

    /**
     * Same lookup as onWebFocusChanged, passing the serialized view data to that snapshot's
     * listener.
     */
    public void onWebViewsUpdated(String viewInfos) {
        Map.Entry<View, WindowSnapshot> entry = findWebViewEntry();

        if (entry != null && entry.getValue() instanceof ValidationCodeFragment) {
            ((ValidationCodeFragment)entry.getValue()).getWebViewListener().onViewsUpdated(viewInfos);
        }
    }

    /**
     * Registers an activity's decor view as an overlay entry, once per decor view. Overlay entries
     * get no scroll ancestor, root history or EditText scan, and the mask computation skips them
     * except for the multi-window remainder in addKeyboardRects.
     */
    public void registerActivity(Activity activity) {
        if (activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return;
        }

        // Activities whose class is in the core's excluded set are never tracked.
        if (JalvibexCore.EXCLUDED_ACTIVITY_CLASSES.contains(activity.getClass())) {
            return;
        }

        View root = activity.getWindow().getDecorView();

        synchronized (lock) {
            // The check and the registration share one lock hold, so two calls for the same
            // activity cannot both register. registerView takes lock again, which Java monitors
            // allow for the same thread.
            if (!viewStates.containsKey(root)) {
                registerView(root, false, true, false);
            }
        }
    }

    /**
     * True only when a shown-to-hidden keyboard change was recorded at or after ts.
     */
    public boolean hasKeyboardHiddenSince(long ts) {
        return keyboardHiddenAt != null && keyboardHiddenAt >= ts;
    }

    /**
     * Registers an in-app view as a non-overlay, non-web entry. Any EditText under it is
     * registered as well, with sticky passed down.
     */
    public void addView(View view, boolean sticky) {
        registerView(view, false, false, sticky);
    }

    public void addWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        // Returns early when the view is already registered as a ValidationCodeFragment that does
        // not accept it. An existing entry of any other kind is replaced by a new web snapshot
        // below.
        if (isNotBlockingWebView(webView)) {
            return;
        }

        // With webView set, registerView builds a ValidationCodeFragment, so the cast holds. The
        // result is null only for a null view, which was already ruled out above.
        ValidationCodeFragment info = (ValidationCodeFragment)registerView(webView, true, false, false);
        if (info == null) {
            return;
        }

        JalvibexCore jalvibex = JalvibexCore.getInstance();

        jalvibex.getWebViewRegistry().register(webView, info);
    }

    /**
     * Scans a layout resource for elements carrying jalvibex_secure true and registers the
     * matching views of the activity. The result is true when the scan ends normally and false on
     * any exception; views registered before the exception stay registered.
     */
    public boolean registerSecureViewsFromLayout(int layoutId, Activity activity) {
        try {
            XmlResourceParser layout = activity.getResources().getLayout(layoutId);
            // Reads events until an end tag at depth 1, the close of the root element; in
            // XmlPullParser, 3 is END_TAG and 2 is START_TAG. Anything that is not a start tag
            // with the secure flag is skipped.
            while (layout.next() != 3 || layout.getDepth() != 1) {
                if (layout.getEventType() != 2 || !XmlUtils.getBooleanAttribute(activity, layout, "jalvibex_secure", false)) {
                    continue;
                }

                String attributeValue = layout.getAttributeValue("http://schemas.android.com/apk/res/android", "id");
                if (attributeValue == null) {
                    continue;
                }

                // Compiled layouts give id references as "@" followed by the decimal id, for
                // example "@12345" becomes "12345". Values that are not plain digits after
                // removing the first "@" are skipped.
                String idText = attributeValue.replaceFirst("@", "");
                if (!NumberUtils.isDigits(idText)) {
                    continue;
                }

                // A digit string beyond int range makes parseInt throw, which ends the whole scan
                // with false.
                Integer id = Integer.parseInt(idText);
                if (id.intValue() == 0) {
                    continue;
                }

                View view = activity.findViewById(id);
                if (view == null) {
                    continue;
                }

                // The sticky flag is true when the found view's class lives in a web view package.
                // skipTag then moves past the element's subtree, so secure flags nested inside a
                // marked element are not examined.
                addView(view, WebViewHooks.isWebViewPackage(view.getClass().getPackage()));
                XmlUtils.skipTag(layout);
            }

            return true;
        } catch (Exception e) {
            Logger.error(logTag, "Failed to parse layout", e);
            return false;
        }
    }

    public void removeView(View view) {
        removeViewAndChildren(view, false);
    }

    /**
     * Unregisters a view and stops its layout listener. With onlyOverlay set, only an overlay
     * entry is removed, and a non-overlay or unknown view is left fully intact, listener included.
     * For a non-overlay ViewGroup, EditText entries that registerEditTexts tied to this view
     * through viewRef are removed too.
     */
    public void removeViewAndChildren(View view, boolean onlyOverlay) {
        if (view == null) {
            return;
        }

        synchronized (lock) {
            WindowSnapshot info = viewStates.get(view);
            if (onlyOverlay && (info == null || !info.isOverlay())) {
                return;
            }

            viewStates.remove(view);

            if (info != null && !info.isOverlay() && view instanceof ViewGroup) {
                // Drop the edit texts registered under this view
                ArrayList<View> children = new ArrayList<>();
                // Matching keys are collected first and removed afterwards, because removing from
                // a map while iterating its entrySet would throw ConcurrentModificationException.
                for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                    View key = entry.getKey();
                    WeakReference<View> ref = entry.getValue().viewRef;
                    if ((ref == null ? null : ref.get()) == view) {
                        children.add(key);
                    }
                }

                for (View child : children) {
                    viewStates.remove(child);
                }
            }
        }

        // Runs even when the view had no entry, as long as the onlyOverlay check above did not
        // return first.
        view.removeOnLayoutChangeListener(layoutListener);
    }

    /**
     * Adds a rect that computeMaskState always masks. RectUtils.clamp runs first; a rect whose top
     * is still above its bottom, or whose left is still right of its right, is logged and dropped.
     * The list stores the caller's Rect object, and an equal rect already present means nothing is
     * added.
     */
    public void addBlockedRect(Rect rect) {
        if (rect == null) {
            return;
        }

        RectUtils.clamp(rect, 0);

        if (rect.top > rect.bottom) {
            Log.w(Jalvibex.TAG, StringUtils.formatWithDefaultLocale("Given {0} has negative height", rect));
            return;
        }

        if (rect.left > rect.right) {
            Log.w(Jalvibex.TAG, StringUtils.formatWithDefaultLocale("Given {0} has negative width", rect));
            return;
        }

        synchronized (blockedRects) {
            int index = indexOfRect(blockedRects, rect);

            if (index < 0) {
                blockedRects.add(rect);
            }
        }
    }

    /**
     * Removes by value, so a different Rect instance with the same edges removes the stored one.
     */
    public void removeBlockedRect(Rect rect) {
        if (rect == null) {
            return;
        }

        synchronized (blockedRects) {
            int index = indexOfRect(blockedRects, rect);

            if (index >= 0) {
                blockedRects.remove(index);
            }
        }
    }

    /**
     * Returns a new list, so callers can iterate it without the lock. The Rect objects in it are
     * the stored ones.
     */
    public ArrayList<Rect> getBlockedRects() {
        ArrayList<Rect> blocked = new ArrayList<>();

        synchronized (blockedRects) {
            blocked.addAll(blockedRects);
        }

        return blocked;
    }

    public void clearBlockedRects() {
        synchronized (blockedRects) {
            blockedRects.clear();
        }
    }

    /**
     * True when some non-overlay entry's view has exactly this Context instance. Overlay activity
     * roots do not count, and a null context gives false.
     */
    public boolean hasActiveContext(Context context) {
        if (context == null) {
            return false;
        }

        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                if (entry.getKey().getContext() == context && !entry.getValue().isOverlay()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True if any snapshot reports hasExpired(ts).
     */
    public boolean hasShownStateAt(long ts) {
        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                if (entry.getValue().hasExpired(ts)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True if any snapshot reports isStale(ts).
     */
    public boolean hasScrollStateAt(long ts) {
        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                if (entry.getValue().isStale(ts)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks only at web snapshots that are shown now or were last seen at or after ts, and asks
     * each whether it had a visible state at ts.
     */
    public boolean hasScrollViewStateAt(long ts) {
        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                if (!(entry.getValue() instanceof ValidationCodeFragment)) {
                    continue;
                }

                if (entry.getKey().isShown() || entry.getValue().timestampMs >= ts) {
                    if (((ValidationCodeFragment)entry.getValue()).hasVisibleStateAt(ts)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * True if any web snapshot reports hasStateAt(ts), whether or not its view is shown.
     */
    public boolean hasWebViewStateAt(long ts) {
        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                if (!(entry.getValue() instanceof ValidationCodeFragment)) {
                    continue;
                }

                if (((ValidationCodeFragment)entry.getValue()).hasStateAt(ts)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The timestamp test here is strictly after ts, unlike the at-or-after test in
     * hasScrollViewStateAt.
     */
    public boolean hasShownWebViewAt(long ts) {
        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                if (!(entry.getValue() instanceof ValidationCodeFragment)) {
                    continue;
                }

                if (entry.getKey().isShown() || entry.getValue().timestampMs > ts) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when some non-overlay view is currently shown. Overlay activity roots are ignored.
     */
    public boolean hasShownPendingView() {
        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                if (!entry.getKey().isShown()) {
                    continue;
                }

                if (!entry.getValue().isOverlay()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when any non-overlay entry exists, shown or not.
     */
    public boolean hasPendingView() {
        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                if (!entry.getValue().isOverlay()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when some non-overlay entry's dialog-window test equals dialog. Whether the view is
     * shown is not checked.
     */
    public boolean hasShownStateMatching(boolean dialog) {
        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                if (entry.getValue().isOverlay()) {
                    continue;
                }

                if (dialog == entry.getValue().isDialogWindow(entry.getKey())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A null dialog matches every entry. Otherwise the Boolean is unboxed and only entries of that
     * dialog kind count. An entry matches when its view is shown or it was last seen after ts.
     */
    private boolean hasStateAt(long ts, Boolean dialog) {
        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                if (dialog != null) {
                    if (dialog != entry.getValue().isDialogWindow(entry.getKey())) {
                        continue;
                    }
                }

                if (entry.getKey().isShown() || entry.getValue().timestampMs > ts) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasActiveStateAt(long ts) {
        return hasStateAt(ts, null);
    }

    /**
     * Builds the mask for the window startTs to endTs. Rect histories are refreshed, and each
     * non-overlay snapshot adds its rects, shifted by its scroll container's offset and limited by
     * its anchor rect. Multi-window remainder rects, optionally keyboard rects, and blocked rects
     * follow. Any step returning WholeScreen ends the call with a null rect list.
     */
    public SnapshotResult computeMaskState(final long startTs, final long endTs, int rotation, boolean includeKeyboard, DisplayMetrics metrics) {
        // Stays None until the first typed snapshot returns something else from addViewRects. That
        // call therefore adds keyboard-related rects for at most one snapshot per pass. The final
        // value comes from addBlockedRects.
        SnapshotState windowState = SnapshotState.None;

        // Refresh snapshots
        updateViewStates();

        ArrayList<RectInfo> rects = new ArrayList<>();

        // Cleared outside lock, before the loop that fills it.
        rectCache.clear();

        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                WindowSnapshot info = entry.getValue();

                if (info.isOverlay()) {
                    continue;
                }

                // The look-back start differs per entry. For example, with endTs 5000, a web
                // snapshot starts at 4000 and a dialog window at 3700.
                long start = computeViewTime(entry.getKey(), info, startTs, endTs);

                // A shown view is marked seen now. A hidden one is kept only while it has been
                // hidden for less than the look-back span: with span 1000 and last seen 1500 ms
                // ago, it is skipped.
                if (entry.getKey().isShown()) {
                    info.timestampMs = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - info.timestampMs > endTs - start) {
                    continue;
                }

                if (info.getRects().size() == 0) {
                    // Nothing to do
                    continue;
                }

                // permanent is taken from the view's current focus only when no focus callback or
                // registration has set it yet.
                if (info.permanent == null) {
                    info.permanent = entry.getKey().hasFocus();
                }

                // Password edits outside their valid period are skipped, except when the view's
                // class is from a web view package.
                if (info.type == MaskedViewType.PasswordEdit) {
                    if (!info.isValidAt(start)
                        && !WebViewHooks.isWebViewPackage(entry.getKey().getClass().getPackage())) {
                        continue;
                    }
                }

                if (windowState == SnapshotState.None && info.type != MaskedViewType.None) {
                    windowState = addViewRects(entry, start, endTs, rotation, rects, metrics);

                    if (windowState == SnapshotState.WholeScreen) {
                        // Wipe out the screen
                        return new SnapshotResult(windowState, null);
                    }
                }

                // Null when the snapshot has no scroll container or that container has no rect in
                // the window. The returned Point is the shared pointBuf.
                Point offset = getScrollOffset(info.getRootView(), start, endTs, metrics);

                View anchor = info.getAnchorView();
                Rect except;
                // Only non-null anchor rects are cached, so an anchor without history is looked up
                // again for every snapshot that uses it.
                if (anchor != null && rectCache.containsKey(anchor)) {
                    except = rectCache.get(anchor);
                }
                else {
                    except = getRectsForPeriod(info.getAnchorView(), start, endTs, metrics);

                    if (anchor != null && except != null) {
                        rectCache.put(anchor, except);
                    }
                }

                List<RectInfo> baseRects = info.collectRects(rotation, metrics, endTs);

                // Appends this snapshot's rects to the result list. A WholeScreen result from any
                // one snapshot stops the pass at once.
                SnapshotState state = RectInfo.computeRectsState(baseRects, offset, except, start, endTs, rotation, rects, metrics);
                if (state == SnapshotState.WholeScreen) {
                    // Wipe out the screen
                    return new SnapshotResult(state, null);
                }
            }

            // Only has an effect in multi-window mode, where it masks the screen area outside this
            // app's windows.
            SnapshotState keyboardState = addKeyboardRects(startTs, endTs, rotation, rects, metrics);
            if (keyboardState == SnapshotState.WholeScreen) {
                return new SnapshotResult(keyboardState, null);
            }

            // The keyboard area is added only on request, still under lock because it reads
            // viewStates.
            if (includeKeyboard) {
                addKeyboardArea(startTs, endTs, rotation, rects);
            }
        }

        // Runs after lock is released, under the blockedRects monitor. Its result replaces
        // windowState, so a finished pass returns Rects or WholeScreen, never None.
        windowState = addBlockedRects(rects, metrics);

        return new SnapshotResult(windowState, rects);
    }

    /**
     * Appends every blocked rect, stamped now with rotation 0. A rect that covers the whole
     * display returns WholeScreen at once: with a 1080x2400 display, (0,0,1080,2400) does, while
     * (0,0,1080,2300) is added as a rect.
     */
    private SnapshotState addBlockedRects(List<RectInfo> rects, DisplayMetrics metrics) {
        long now = System.currentTimeMillis();

        synchronized (blockedRects) {
            for (Rect rect : blockedRects) {
                if (rect.left <= 0 && rect.top <= 0 &&
                    rect.right >= metrics.widthPixels &&
                    rect.bottom >= metrics.heightPixels) {
                    return SnapshotState.WholeScreen;
                }

                rects.add(new RectInfo(now, rect, 0));
            }
        }

        return SnapshotState.Rects;
    }

    /**
     * In multi-window mode, works out this app's screen area from the shown overlay roots and
     * masks the remainder. An overlay whose rects in the window fall into different
     * MultiWindowState positions means a move between split sides, and the whole screen is masked.
     * Otherwise, each overlay's rects are intersected, the intersections merged, and the opposite
     * area added as one rect unless it is empty.
     */
    private SnapshotState addKeyboardRects(long startTs, long endTs, int rotation, List<RectInfo> rectInfos, DisplayMetrics metrics) {
        final JalvibexCore jalvibex = JalvibexCore.getInstance();

        // Only in multi-window mode
        if (!jalvibex.getWindowModeTracker().isMultiWindow()) {
            return SnapshotState.None;
        }

        visibleRects.clear();

        // Iterates viewStates without taking lock itself; its only caller already holds lock.
        for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
            final WindowSnapshot info = entry.getValue();
            if (!info.isOverlay() || !entry.getKey().isShown()) {
                continue;
            }

            scratchStates.clear();
            // A null offset and a null anchor rect mean the raw window rects are used unchanged.
            RectInfo.computeRectsState(info.getRects(), null, null, startTs, endTs, rotation, scratchStates, metrics);
            if (scratchStates.size() == 0) {
                continue;
            }

            if (isMultiWindowSplit(scratchStates, rotation, metrics)) {
                return SnapshotState.WholeScreen;
            }

            Rect intersect = RectInfo.intersectRects(scratchStates);

            visibleRects.add(intersect);
        }

        Rect result = RectUtils.merge(visibleRects);

        RectInfo state = new RectInfo(System.currentTimeMillis(), getRemainderRect(result, rotation, metrics), rotation);

        if (!RectUtils.isEmpty(state.coordinates)) {
            rectInfos.add(state);
            return SnapshotState.Rects;
        }

        return SnapshotState.None;
    }

    /**
     * Builds the area on the far side of rect, chosen by MultiWindowState. For example, with a
     * 1080x2400 display, Right with rect.right 540 gives (540,0,1080,2400), and Bottom with
     * rect.bottom 1200 gives (0,1200,1080,2400). Any other state leaves the new Rect with no
     * fields set.
     */
    private static Rect getRemainderRect(Rect rect, int rotation, DisplayMetrics metrics) {
        Rect remainder = new Rect();
        MultiWindowState state = MultiWindowState.get(rect, rotation, metrics);

        switch (state) {
            case Right:
                remainder.left = rect.right;
                remainder.right = metrics.widthPixels;
                remainder.bottom = metrics.heightPixels;
                break;
            case Bottom:
                remainder.top = rect.bottom;
                remainder.right = metrics.widthPixels;
                remainder.bottom = metrics.heightPixels;
                break;
            case Left:
                remainder.right = rect.left;
                remainder.bottom = metrics.heightPixels;
                break;
            case Top:
                remainder.bottom = rect.top;
                remainder.right = metrics.widthPixels;
                break;
            default:
                break;
        }

        return remainder;
    }


    /**
     * True when the rects do not all share the first one's MultiWindowState. Zero or one rect can
     * never differ, so that case is false.
     */
    private static boolean isMultiWindowSplit(List<RectInfo> rects, int rotation, DisplayMetrics metrics) {
        if (rects.size() <= 1) {
            return false;
        }

        MultiWindowState state = MultiWindowState.get(rects.get(0).coordinates, rotation, metrics);

        for (int i = 1; i < rects.size(); i++) {
            if (MultiWindowState.get(rects.get(i).coordinates, rotation, metrics) != state) {
                return true;
            }
        }

        return false;
    }

    /**
     * Chooses the start of the look-back window for one entry. Web snapshots go back 1000 ms from
     * endTs and dialog windows 1300 ms. Other views go back 1000 ms if an event was recorded less
     * than 1000 ms ago, and otherwise use startTs. In multi-window mode the event time is set to
     * now just before the check, so those views also get endTs - 1000.
     */
    private long computeViewTime(View view, WindowSnapshot info, long startTs, long endTs) {
        if (info instanceof ValidationCodeFragment) {
            return endTs - 1000L;
        }

        if (info.isDialogWindow(view)) {
            return endTs - 1300L;
        }

        long now = System.currentTimeMillis();

        if (JalvibexCore.getInstance().getWindowModeTracker().isMultiWindow()) {
            setLastEventTime(now);
        }

        if (now - getLastEventTime() < 1000L) {
            return endTs - 1000L;
        }

        return startTs;
    }

    /**
     * timeLock guards only lastEventTime, so these accessors never wait on the view lock.
     */
    private long getLastEventTime() {
        synchronized (timeLock) {
            return lastEventTime;
        }
    }

    private void setLastEventTime(long time) {
        synchronized (timeLock) {
            lastEventTime = time;
        }
    }

    /**
     * Adds stored keyboard rects for the window, stamped endTs. It does nothing when rotation is
     * 2, when no view is tracked, or when no InputMethodManager is available. The rects are added
     * when input is active or the keyboard was hidden since startTs, and the stored rects are
     * filtered inclusively when the keyboard had shown or been hidden.
     */
    private void addKeyboardArea(long startTs, long endTs, int rotation, List<RectInfo> rects) {
        if (rotation == 2) {
            return;
        }

        if (viewStates.size() == 0) {
            return;
        }

        boolean keyboardHidden = keyboardHiddenAt != null && keyboardHiddenAt >= startTs;

        final JalvibexCore jalvibex = JalvibexCore.getInstance();

        InputMethodManager imm = (InputMethodManager)jalvibex.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        if (imm.isActive() || keyboardHidden) {
            boolean hadShown = softKeyboardShown != null && softKeyboardShown;

            List<Rect> kbs = getKeyboardRects(startTs, endTs, hadShown || keyboardHidden);

            for (Rect kb : kbs) {
                rects.add(new RectInfo(endTs, kb, rotation));
            }
        }
    }

    /**
     * Decides the keyboard masking for one typed snapshot. Checks run in order: the V1 video mode
     * without sticky gives None, a snapshot not valid at startTs gives None, and sticky, rotation
     * 2 or a dialog window each give WholeScreen. After that, a view neither holding input nor an
     * edit container, with no keyboard hidden since startTs, gives None. Otherwise keyboard rects
     * or a fallback area are added.
     */
    private SnapshotState addViewRects(final Map.Entry<View, WindowSnapshot> entry, long startTs, long endTs, int rotation, List<RectInfo> rectInfos, DisplayMetrics metrics) {
        final JalvibexCore jalvibex = JalvibexCore.getInstance();

        if (jalvibex.getSettings().getVideoMode() == InternalVideoMode.V1 &&
            !entry.getValue().sticky) {
            return SnapshotState.None;
        }

        if (!entry.getValue().isValidAt(startTs)) {
            return SnapshotState.None;
        }

        if (entry.getValue().sticky) {
            return SnapshotState.WholeScreen;
        }

        if (rotation == 2) {
            return SnapshotState.WholeScreen;
        }

        if (entry.getValue().isDialogWindow(entry.getKey())) {
            return SnapshotState.WholeScreen;
        }

        InputMethodManager imm = (InputMethodManager)jalvibex.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean keyboardShown = imm != null && imm.isActive(entry.getKey());
        boolean isKeyboardView = entry.getValue().type == MaskedViewType.EditContainer ||
                keyboardShown;

        boolean keyboardHidden = keyboardHiddenAt != null && keyboardHiddenAt >= startTs;

        if (!isKeyboardView && !keyboardHidden) {
            return SnapshotState.None;
        }

        // The keyboard is measured again when its state is unknown or last seen shown. When it was
        // last seen hidden, the stored value is kept.
        if (softKeyboardShown == null || softKeyboardShown) {
            updateKeyboard(entry.getKey(), metrics);
        }

        boolean hadShown = softKeyboardShown != null && softKeyboardShown;

        // If the keyboard was shown, or hidden within the window, the stored keyboard rects for
        // the window are used, inclusive of the bounds.
        if (hadShown || keyboardHidden) {
            List<Rect> keyboards = getKeyboardRects(startTs, endTs, true);

            for (Rect keyboard : keyboards) {
                rectInfos.add(new RectInfo(endTs, keyboard, rotation));
            }

            return SnapshotState.Rects;
        }

        // With no keyboard known, an edit container masks from the bottom of its newest rect to
        // the screen bottom. For example, bottom 1200 on a 1080x2400 display gives
        // (0,1200,1080,2400).
        if (entry.getValue().type == MaskedViewType.EditContainer) {
            // Mask anything from the last location to the bottom of the screen
            List<RectInfo> stateList = entry.getValue().getRects();
            if (stateList.isEmpty()) {
                return SnapshotState.None;
            }

            Rect rect = stateList.get(stateList.size() - 1).coordinates;

            Rect kb = new Rect(0, rect.bottom, metrics.widthPixels, metrics.heightPixels);
            rectInfos.add(new RectInfo(endTs, kb, rotation));

            return SnapshotState.Rects;
        }

        return SnapshotState.None;
    }

    /**
     * Copies out the matching timed rects under the list's monitor, then extracts the bare rects
     * outside it.
     */
    private List<Rect> getKeyboardRects(long startTs, long endTs, boolean inclusive) {
        List<Rect> rects;
        synchronized (keyboardRects) {
            rects = TimedValue.filterInRange(keyboardRects, startTs, endTs, inclusive);
        }

        return RectUtils.extractRects(rects);
    }

    /**
     * Offset of a scroll container over the window: the top-left corner of its topmost rect. Null
     * when the view is null, has no ViewSnapshot, has no context, or has no rect in the window.
     * The rotation comes from the context rather than the caller.
     */
    private Point getScrollOffset(View view, long startTs, long endTs, DisplayMetrics metrics) {
        if (view == null) {
            return null;
        }

        ViewSnapshot info = scrollViewStates.get(view);

        if (info == null) {
            Logger.debug(logTag, "mScrollViewToInfoMap doesn't contain view in getViewStatesForPeriod()");
            return null;
        }

        final Context context = getViewContext(view);
        if (context == null) {
            return null;
        }

        int rotation = JalvibexCore.getInstance().getDeviceInfoProvider().getRotation(context);

        scratchStates.clear();
        RectInfo.computeRectsState(info.getRects(), null, null, startTs, endTs, rotation, scratchStates, metrics);
        if (scratchStates.size() == 0) {
            return null;
        }

        Rect rect = getTopmostRect(scratchStates);

        pointBuf.y = rect.top;
        pointBuf.x = rect.left;

        return pointBuf;
    }

    /**
     * Returns the rect with the smallest top; on a tie the earlier one wins. The list must be
     * non-empty, since index 0 is read without a check.
     */
    private Rect getTopmostRect(List<RectInfo> rects) {
        Rect rect = rects.get(0).coordinates;

        for (int i = 1; i < rects.size(); i++) {
            Rect next = rects.get(i).coordinates;
            if (next.top < rect.top) {
                rect = next;
            }
        }

        return rect;
    }

    /**
     * Union of a root view's rects over the window, used in computeMaskState as the anchor rect
     * passed to computeRectsState. Null when no history or no rect falls in range.
     */
    private Rect getRectsForPeriod(View view, long startTs, long endTs, DisplayMetrics metrics) {
        if (view == null) {
            return null;
        }

        RectHistory info = viewInfos.get(view);

        if (info == null) {
            Logger.debug(logTag, "mScrollViewToInfoMap doesn't contain view in getViewStatesForPeriod()");
            return null;
        }

        final Context context = getViewContext(view);
        if (context == null) {
            return null;
        }

        int rotation = JalvibexCore.getInstance().getDeviceInfoProvider().getRotation(context);

        scratchStates.clear();
        RectInfo.computeRectsState(info.getRects(), null, null, startTs, endTs, rotation, scratchStates, metrics);
        if (scratchStates.size() == 0) {
            return null;
        }

        return RectInfo.unionRects(scratchStates);
    }

    /**
     * Reports whether any view in the activity window matches the scrolling filter, not whether
     * this view sits inside one. Off when the scrolling check is disabled.
     */
    private boolean isInScrollableWindow(View view) {
        if (!CoordinatorUtils.SCROLLING_CHECK_ENABLED) {
            return false;
        }

        return isFilteredInWindow(view, scrollableFilter);
    }

    /**
     * Same window-wide search, using the edit-container filter and its own enable flag.
     */
    private boolean isInEditWindow(View view) {
        if (!CoordinatorUtils.EDIT_CHECK_ENABLED) {
            return false;
        }

        return isFilteredInWindow(view, editFilter);
    }

    /**
     * Finds the owning Activity from the view's context, or from its root view's context when the
     * first is not an Activity, for example a wrapped context. Then searches the whole decor tree
     * for a view the filter accepts. Without an Activity, window or decor view, the result is
     * false.
     */
    private static boolean isFilteredInWindow(View view, com.jalvibex.library.util.Filter<View> filter) {
        Context context = view.getContext();

        if (!(context instanceof Activity)) {
            View root = view.getRootView();
            if (root != null) {
                context = root.getContext();
            }
        }

        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if (activity.getWindow() == null) {
                return false;
            }

            View root = activity.getWindow().getDecorView();
            if (root == null) {
                return false;
            }

            return ViewUtils.getView(root, filter) != null;
        }

        return false;
    }

    /**
     * Returns the first registered WebView in WeakHashMap iteration order, or null. The entry is
     * used after lock is released.
     */
    private Map.Entry<View, WindowSnapshot> findWebViewEntry() {
        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                if (entry.getKey() instanceof WebView) {
                    return entry;
                }
            }
        }

        return null;
    }

    /**
     * Measures the visible display frame and records the area below it as a keyboard rect. It runs
     * only for registered views that are EditTexts, or overlay non-dialog roots when the video
     * mode does not capture the keyboard. A shown-to-hidden change records keyboardHiddenAt and
     * stores no rect. Otherwise a rect from the frame bottom to the screen bottom is stored,
     * unless it equals the newest stored one.
     */
    private void updateKeyboard(View view, DisplayMetrics metrics) {
        // Computed before any monitor is held, because isNotTopWindow takes lock itself.
        boolean notDefault = isNotTopWindow();

        WindowSnapshot info;
        synchronized (lock) {
            info = viewStates.get(view);
        }

        if (info == null) {
            return;
        }

        JalvibexSettings settings = JalvibexCore.getInstance().getSettings();

        if (settings == null || settings.getVideoMode() == null) {
            return;
        }

        boolean isDialog = !settings.getVideoMode().capturesVideoWithKeyboard() &&
                           info.isOverlay() &&
                           !info.isDialogWindow(view);

        if (!(view instanceof EditText) && !isDialog) {
            return;
        }

        synchronized (keyboardRects) {
            // Old entries are trimmed before each measurement, so the list holds only recent
            // keyboard rects.
            TimestampedItem.TimedItems.trimTimedList(keyboardRects, 300);

            Context context = getViewContext(view);
            if (context == null) {
                return;
            }

            try {
                view.getWindowVisibleDisplayFrame(windowFrame);
            } catch (Exception ex) {
                Logger.error(logTag, "getWindowVisibleDisplayFrame() method failed.", ex);
                return;
            }

            boolean hadShown = softKeyboardShown != null && softKeyboardShown;
            // ViewUtils decides from the metrics and the frame whether a keyboard is shown.
            softKeyboardShown = ViewUtils.isSoftKeyboardShown(metrics, windowFrame);

            long now = System.currentTimeMillis();

            if (!softKeyboardShown && hadShown) {
                keyboardHiddenAt = now;
                return;
            }

            int bottom = windowFrame.bottom;
            // Outside multi-window mode, and when this app is not in the Top position, the
            // keyboard height is subtracted from the frame bottom, clamped at 0. For example, at
            // density 3 the height is 255 px, so a frame bottom of 1500 gives the rect
            // (0,1245,1080,2400) on a 1080x2400 display.
            if (notDefault) {
                bottom = bottom - getKeyboardHeightPx();
            }
            bottom = Math.max(0, bottom);

            tmpRect.set(0, bottom, metrics.widthPixels, metrics.heightPixels);

            if (keyboardRects.size() != 0 && tmpRect.equals(keyboardRects.get(keyboardRects.size() - 1).coordinates)) {
                // Same as the last one
                return;
            }

            keyboardRects.add(new TimedValue<>(new Rect(tmpRect), now));
        }
    }

    /**
     * False when no window mode tracker exists, and true when not in multi-window mode. In
     * multi-window mode it reads the newest rect of the first root history in WeakHashMap
     * iteration order and returns true unless that rect is in the Top position. Missing histories
     * or rects also give true.
     */
    private boolean isNotTopWindow() {
        JalvibexCore jalvibex = JalvibexCore.getInstance();
        WindowModeTracker sessionLifecycleTracker = jalvibex.getWindowModeTracker();
        if (sessionLifecycleTracker == null) {
            return false;
        }

        if (!sessionLifecycleTracker.isMultiWindow()) {
            return true;
        }

        Collection<RectHistory> values;
        synchronized (lock) {
            values = viewInfos.values();
        }

        if (values.size() == 0) {
            return true;
        }

        RectHistory info = values.iterator().next();
        if (info == null) {
            return true;
        }

        if (info.getRects().size() == 0) {
            return true;
        }

        RectInfo state = info.getRects().get(info.getRects().size() - 1);
        if (state == null || state.coordinates == null) {
            return true;
        }

        MultiWindowState current = MultiWindowState.get(state.coordinates);

        return current != MultiWindowState.Top;
    }

    /**
     * Samples the view's current screen rect and appends it to info if it changed. An empty rect
     * is dropped before info is checked. History is trimmed first, with 1000 for web snapshots and
     * 300 otherwise. For a WindowSnapshot, a shown view updates timestampMs, and an invisible one
     * is widened to the full screen width.
     */
    private void updateViewState(View view, RectHistory info) {
        long now = System.currentTimeMillis();

        int xLoc;
        int yLoc;
        synchronized (locationBuf) {
            // Reading the location under the buffer's monitor keeps x and y from the same call
            // when listeners and computeMaskState sample at the same time.
            view.getLocationOnScreen(locationBuf);
            xLoc = locationBuf[0];
            yLoc = locationBuf[1];
        }

        Rect rect = new Rect(xLoc, yLoc, xLoc + view.getWidth(), yLoc + view.getHeight());
        if (RectUtils.isEmpty(rect)) {
            return;
        }

        synchronized (lock) {
            if (info == null) {
                Logger.debug(logTag, "viewToInfoMap doesn't contain view");
                return;
            }

            TimestampedItem.TimedItems.trimRectHistory(info, info instanceof ValidationCodeFragment ? 1000 : 300);

            final Context context = getViewContext(view);
            if (context == null) {
                return;
            }

            DeviceInfoProvider provider = JalvibexCore.getInstance().getDeviceInfoProvider();

            int rotation = provider.getRotation(context);

            if (info instanceof WindowSnapshot) {
                WindowSnapshot snapshot = (WindowSnapshot) info;
                // A view marked not visible keeps its vertical band but spans the full screen
                // width, so its mask covers the whole row.
                if (view.isShown()) {
                    snapshot.timestampMs = System.currentTimeMillis();
                }

                if (!snapshot.isVisible()) {
                    rect.left = 0;
                    rect.right = provider.getScreenWidth(context);
                }
            }

            info.addRectIfChanged(now, rect, rotation);
        }
    }

    /**
     * Reverse lookup from an app bar view bound by findWebContentView back to the scroll container
     * whose ViewSnapshot holds it. A linear scan that returns null when none matches.
     */
    private View findViewForInfo(View view) {
        for (Map.Entry<View, ViewSnapshot> entry : scrollViewStates.entrySet()) {
            if (entry.getValue().getView() == view) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * True only when the view's existing entry is a ValidationCodeFragment that does not accept
     * the view. No entry, or an entry of any other kind, gives false.
     */
    private boolean isNotBlockingWebView(View view) {
        synchronized (lock) {
            WindowSnapshot snapshot = viewStates.get(view);
            if (!(snapshot instanceof ValidationCodeFragment)) {
                return false;
            }

            return !snapshot.acceptsView(view);
        }
    }

    /**
     * The larger of the horizontal and vertical distances. For example, (0,100) and (3,107) give
     * max(3,7) = 7.
     */
    private int chebyshevDistance(int x1, int y1, int x2, int y2) {
        int xDistance = Math.abs(x1 - x2);
        int yDistance = Math.abs(y1 - y2);
        return Math.max(xDistance, yDistance);
    }

    /**
     * Creates a new snapshot for the view and replaces any earlier entry, which discards that
     * entry's history. Non-overlay views also register their scroll ancestor and root history,
     * take hidden and dismissed from window-wide filter checks, and have their EditText
     * descendants registered. Typed views get the focus listener, and a laid-out view gets one
     * initial rect and its focus state. The layout and scroll listeners are attached after lock is
     * released.
     */
    private WindowSnapshot registerView(View view, boolean webView, boolean isOverlay, boolean sticky) {
        if (view == null) {
            return null;
        }

        WindowSnapshot info;
        synchronized (lock) {
            if (smallPaddingPx == null) {
                // The padding and keyboard sizes are derived from the first registered view's
                // context and reused afterwards.
                initDensityPx(view.getContext());
            }

            View parent = null;

            View root = null;

            boolean hidden = false;
            boolean dismissed = false;

            if (!isOverlay) {
                parent = findScrollAncestor(view);
                if (parent != null) {
                    registerScrollView(parent);
                }

                hidden = isInScrollableWindow(view);
                dismissed = isInEditWindow(view);

                root = view.getRootView();

                registerWindowView(root);
            }

            WindowSnapshot current = viewStates.get(view);

            if (webView) {
                info = new ValidationCodeFragment(parent, root, view);
            }
            else {
                info = new WindowSnapshot(parent, root, sticky);
            }

            info.setOverlay(isOverlay);
            info.hidden = hidden;
            info.dismissed = dismissed;

            // A view that was registered before as a non-web entry and is now registered as a web
            // view is flagged as re-registered. The cast holds because webView makes info a
            // ValidationCodeFragment.
            if (current != null) {
                if (!(current instanceof ValidationCodeFragment) && webView) {
                    ((ValidationCodeFragment)info).setReregistered(true);
                }
            }

            info.type = MaskedViewType.of(view, webView);
            if (info.type != MaskedViewType.None) {
                // Removing first means a repeat registration leaves at most one copy of the
                // listener on this observer.
                view.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
                view.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
            }

            viewStates.put(view, info);

            if (ViewUtils.isLaidOutSafe(view, false)) {
                final Context context = getViewContext(view);
                if (context == null) {
                    // Without any context the method returns here, before the layout and scroll
                    // listeners below are attached and before EditText children are registered.
                    return info;
                }

                int rotation = JalvibexCore.getInstance().getDeviceInfoProvider().getRotation(context);

                info.addRect(new RectInfo(System.currentTimeMillis(), getViewScreenRect(view), rotation));

                info.permanent = view.hasFocus();
            }
        }

        // Remove then add keeps a single listener instance per view across repeated registrations.
        view.removeOnLayoutChangeListener(layoutListener);
        view.addOnLayoutChangeListener(layoutListener);

        view.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        if (!isOverlay) {
            // Nested EditTexts are registered with viewRef pointing at this view, so
            // removeViewAndChildren can find and drop them with it.
            registerEditTexts(view, view, sticky);
        }

        return info;
    }

    /**
     * Replaces any earlier history for the root with a new one, seeded with the root's current
     * screen rect when it is laid out and a context is available.
     */
    private void registerWindowView(View root) {
        RectHistory info = new RectHistory();
        viewInfos.put(root, info);

        if (ViewUtils.isLaidOutSafe(root, false)) {
            final Context context = getViewContext(root);
            if (context == null) {
                return;
            }

            int rotation = JalvibexCore.getInstance().getDeviceInfoProvider().getRotation(context);

            info.addRectIfChanged(System.currentTimeMillis(), getViewScreenRect(root), rotation);
        }
    }

    /**
     * Walks the whole subtree depth first. Every EditText found is registered as a non-overlay
     * entry tied to the top-level parent. EditText is not a ViewGroup, so the registerView call
     * does not recurse back into this method.
     */
    private void registerEditTexts(View view, View parent, boolean sticky) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;

            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof EditText) {
                    WindowSnapshot edit = registerView(child, false, false, sticky);
                    edit.viewRef = new WeakReference<>(parent);
                }
                else if (child instanceof ViewGroup) {
                    registerEditTexts(child, parent, sticky);
                }
            }
        }
    }

    /**
     * Adds the scroll container's layout listener once, binds an app bar when the container is a
     * coordinator layout, and stores a new ViewSnapshot replacing any earlier one. When the
     * container is laid out but no context exists, the method returns before storing, so the
     * container stays out of scrollViewStates.
     */
    private void registerScrollView(View scrollView) {
        scrollView.removeOnLayoutChangeListener(scrollLayoutListener);
        scrollView.addOnLayoutChangeListener(scrollLayoutListener);

        View webContent = null;

        if (CoordinatorUtils.COORDINATOR_LAYOUT_AVAILABLE) {
            webContent = findWebContentView(scrollView);
        }

        ViewSnapshot info = new ViewSnapshot(new WeakReference<>(webContent));

        if (ViewUtils.isLaidOutSafe(scrollView, false)) {
            Context context = getViewContext(scrollView);

            if (context == null) {
                return;
            }

            int rotation = JalvibexCore.getInstance().getDeviceInfoProvider().getRotation(context);

            info.addRectIfChanged(System.currentTimeMillis(), getViewScreenRect(scrollView), rotation);
        }

        scrollViewStates.put(scrollView, info);
    }

    /**
     * For a coordinator layout, walks up through the ancestors and scans each ancestor's children
     * for an app bar layout. The first one found is bound to the offset detector and returned.
     * Reaching a parent that is not a View, the top of the hierarchy, gives null.
     */
    private View findWebContentView(View scrollView) {
        if (CoordinatorUtils.isCoordinatorLayout(scrollView)) {
            View parent = scrollView;
            while (true) {

                ViewParent next = parent.getParent();
                if (!(next instanceof View)) {
                    return null;
                }

                ViewGroup group = (ViewGroup) next;

                for (int i = 0; i < group.getChildCount(); i++) {
                    View view = group.getChildAt(i);
                    if (CoordinatorUtils.isAppBarLayout(view)) {
                        scrollDetector.bindView(view);
                        return view;
                    }
                }

                parent = (View) next;
            }
        }

        return null;
    }

    /**
     * Builds the app bar offset detector. Each offset callback is posted, maps the app bar back to
     * its scroll container, and ignores changes smaller than the padding since the last recorded
     * offset. With a padding of 6 px, 100 to 104 is ignored and 100 to 107 is recorded. It then
     * resamples the container and every snapshot whose getRootView() is that container.
     */
    private void initOffsetDetector() {
        AppBarOffsetListener.OffsetCallback callback = new AppBarOffsetListener.OffsetCallback() {
            @Override
            public void onOffset(final View anchor, final int offset) {
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            synchronized (lock) {
                                View scrollView = findViewForInfo(anchor);
                                if (scrollView == null) {
                                    return;
                                }

                                ViewSnapshot info = scrollViewStates.get(scrollView);
                                // index holds the last recorded offset, null until the first one.
                                // Comparing against it lets small steps add up until they pass the
                                // padding.
                                if (info.index != null && Math.abs(info.index - offset) < getSmallPaddingPx()) {
                                    // Nothing changed
                                    return;
                                }

                                info.index = offset;

                                updateViewState(scrollView, info);

                                for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                                    if (entry.getValue().getRootView() == scrollView) {
                                        updateViewState(entry.getKey(), entry.getValue());
                                    }
                                }
                            }
                        }
                        catch (Exception | OutOfMemoryError ex) {
                            Logger.error(logTag, "Failed to handle offset changed event.", ex);
                        }
                    }
                });
            }
        };

        scrollDetector = new AppBarOffsetListener(callback, CoordinatorUtils.APP_BAR_SUPPORT);
    }

    /**
     * Linear search by Rect.equals; -1 for a null list or no match.
     */
    private int indexOfRect(ArrayList<Rect> rects, Rect rect) {
        if (rects == null) {
            return -1;
        }

        for (int i = 0; i < rects.size(); i++) {
            if (rects.get(i).equals(rect)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Prefers the core's application-level context and falls back to the view's own when the core
     * has none.
     */
    private Context getViewContext(View view) {
        JalvibexCore jalvibex = JalvibexCore.getInstance();

        final Context context = jalvibex.getContext();
        if (context == null) {
            return view.getContext();
        }

        return context;
    }

    /**
     * Walks up from the view's parent, not the view itself, and returns the nearest ScrollView or,
     * when available, coordinator layout. Returns null once the parent is no longer a View.
     */
    public static View findScrollAncestor(View view) {
        View parent = view;

        while (true) {
            ViewParent next = parent.getParent();
            if (!(next instanceof View)) {
                return null;
            }

            parent = (View) next;

            if (parent instanceof ScrollView) {
                return parent;
            }

            if (CoordinatorUtils.COORDINATOR_LAYOUT_AVAILABLE) {
                if (CoordinatorUtils.isCoordinatorLayout(parent)) {
                    return parent;
                }
            }
        }
    }

    /**
     * Converts fixed dp values to pixels by rounding: at density 3, smallPaddingPx is 6 and
     * keyboardHeightPx is 255. A null context leaves both null, and the getters' unboxing of a
     * null Integer then throws NullPointerException.
     */
    private void initDensityPx(Context context) {
        if (context != null) {
            JalvibexCore jalvibex = JalvibexCore.getInstance();
            DeviceInfoProvider provider = jalvibex.getDeviceInfoProvider();

            DisplayMetrics metrics = provider.getDisplayMetrics(context);

            smallPaddingPx = Math.round(2 * metrics.density);
            keyboardHeightPx = Math.round(85 * metrics.density);
        }
    }

    /**
     * Screen rect of the view from its on-screen location and current size, read under the
     * location buffer's monitor.
     */
    private Rect getViewScreenRect(View view) {
        int xLoc;
        int yLoc;
        synchronized (locationBuf) {
            view.getLocationOnScreen(locationBuf);
            xLoc = locationBuf[0];
            yLoc = locationBuf[1];
        }

        return new Rect(xLoc, yLoc, xLoc + view.getWidth(), yLoc + view.getHeight());
    }

    private int getKeyboardHeightPx() {
        if (keyboardHeightPx == null) {
            initDensityPx(JalvibexCore.getInstance().getContext());
        }

        return keyboardHeightPx;
    }

    private int getSmallPaddingPx() {
        if (smallPaddingPx == null) {
            initDensityPx(JalvibexCore.getInstance().getContext());
        }

        return smallPaddingPx;
    }

    /**
     * Refreshes the rect histories of shown views and scroll containers on the main thread, but
     * only within 200 ms of a layout change. Candidates are collected under lock, and the updates
     * run in a main-thread task that holds lock again.
     */
    private void updateViewStates() {
        // Skip when there was no recent layout change
        if (System.currentTimeMillis() - lastLayoutTime > 200) {
            return;
        }

        final ArrayList<View> scrollViews = new ArrayList<>();
        final ArrayList<View> views = new ArrayList<>();

        synchronized (lock) {
            for (Map.Entry<View, WindowSnapshot> entry : viewStates.entrySet()) {
                // Only views that already have a rect history are resampled here. Views with no
                // rects yet are left to the layout listeners.
                if (entry.getKey().isShown() && entry.getValue().getRects().size() != 0) {
                    views.add(entry.getKey());
                }
            }

            for (View scrollView : scrollViewStates.keySet()) {
                if (!scrollView.isShown()) {
                    continue;
                }

                scrollViews.add(scrollView);
            }
        }

        final Semaphore done = new Semaphore(0);

        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Make sure we copy in the newest view state
                    synchronized (lock) {
                        for (View view : views) {
                            updateViewState(view, viewStates.get(view));
                        }

                        for (View scrollView : scrollViews) {
                            updateViewState(scrollView, scrollViewStates.get(scrollView));
                        }
                    }

                    // release is reached only when every update finishes, so an exception leaves
                    // the caller waiting for the full timeout.
                    done.release();
                }
                catch (Exception | OutOfMemoryError ex) {
                    Logger.error(logTag, "Failed to add view state.", ex);
                }
            }
        });

        // Wait at most 25 ms
        try {
            // Waits at most 25 ms for the refresh. On timeout or interrupt computeMaskState goes
            // on with the existing histories, and the main-thread task may still run later.
            done.tryAcquire(25, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Ignored
        }
    }

    /**
     * In multi-window mode only, resamples the root history of a registered view's anchor, so the
     * anchor rect used in computeMaskState follows its child's layout changes.
     */
    private void refreshParentState(View view) {
        WindowModeTracker sessionLifecycleTracker = JalvibexCore.getInstance().getWindowModeTracker();
        if (sessionLifecycleTracker == null) {
            return;
        }

        if (!sessionLifecycleTracker.isMultiWindow()) {
            return;
        }

        View parent;
        RectHistory info;

        synchronized (lock) {
            WindowSnapshot childInfo = viewStates.get(view);
            if (childInfo == null) {
                return;
            }

            parent = childInfo.getAnchorView();

            if (parent == null) {
                return;
            }

            info = viewInfos.get(parent);
            if (info == null) {
                return;
            }
        }

        // The sample is taken after lock is released, and updateViewState takes lock again itself.
        updateViewState(parent, info);
    }
}
