/*
 * Keeps the rectangle history of one window, with weak references to its root and anchor views
 * plus visibility, overlay and validity fields that callers set. isValidAt accepts permanent
 * windows or those whose deadline has not passed. isDialogWindow reads the root view's window
 * layout type once and caches the outcome. The remaining hook methods return fixed values, and
 * collectRects returns the whole history.
 */
package com.jalvibex.library.masking;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Internal window record for tracking status and rectangles for redaction.
 */
public class WindowSnapshot extends RectHistory {
    private final WeakReference<View> rootViewRef;
    private final WeakReference<View> anchorViewRef;

    /**
     * Null until the first conclusive check; a missing root view or params that are not window
     * params return false without caching, so the check repeats next time.
     */
    private Boolean dialogCache;

    public final boolean sticky;

    private boolean overlay;
    public MaskedViewType type;
    public Boolean permanent;
    public Long deadline;

    public WeakReference<View> viewRef;
    public boolean dismissed;
    public boolean hidden;
    public long timestampMs;

    public boolean isVisible() {
        return !hidden && !dismissed;
    }
    public boolean isOverlay() {
        return overlay;
    }

    public View getRootView() {
        return rootViewRef == null ? null : rootViewRef.get();
    }

    public View getAnchorView() {
        return anchorViewRef == null ? null : anchorViewRef.get();
    }
    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    public WindowSnapshot(View viewRoot, View viewAnchor, boolean sticky) {
        this.rootViewRef = viewRoot == null ? null : new WeakReference<>(viewRoot);
        this.anchorViewRef = viewAnchor == null ? null : new WeakReference<>(viewAnchor);

        this.sticky = sticky;
    }

    public boolean isValidAt(long timestamp) {
        // Boolean.TRUE.equals treats a null permanent as false; the deadline is inclusive, so
        // deadline 1000 is valid at 1000 but not at 1001.
        return Boolean.TRUE.equals(permanent) || deadline != null && deadline >= timestamp;
    }

    public boolean isDialogWindow(View view) {
        if (dialogCache == null) {
            View viewRoot = view.getRootView();
            if (viewRoot == null) {
                return false;
            }
            ViewGroup.LayoutParams layoutParams = viewRoot.getLayoutParams();
            if (layoutParams instanceof WindowManager.LayoutParams) {
                // Caches true only when the root window's type is TYPE_APPLICATION.
                dialogCache = ((WindowManager.LayoutParams) layoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION;
            } else {
                return false;
            }
        }
        return dialogCache;
    }

    public boolean isStale(long timestamp) { return false; }
    public boolean acceptsView(View v) { return false; }
    public List<RectInfo> collectRects(int d, DisplayMetrics m, long sample) {
        // Returns the live backing list from RectHistory, so changes by the caller alter this
        // history.
        return this.getRects();
    }
    public boolean hasExpired(long timestamp) {return false;}
    public void reset() {}
    public void updateLayout(int top, int bottom, int left, int right, int oldTop, int oldBottom, int oldLeft, int oldRight) {}
}
