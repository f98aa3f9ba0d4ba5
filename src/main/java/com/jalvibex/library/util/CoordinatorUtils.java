/*
 * Looks up AndroidX coordinator, Material app bar and text input classes by reflection when the
 * class loads, so views can be classified whether or not those libraries are present. Each lookup
 * stores null when the class is missing, and each check tests for null before isInstance,
 * returning false instead of failing.
 */
package com.jalvibex.library.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class CoordinatorUtils {
    private static final Class<?> COORDINATOR_CLASS = findClass("androidx.coordinatorlayout.widget.CoordinatorLayout");
    private static final Class<?> COORDINATOR_PARAMS_CLASS = findClass("androidx.coordinatorlayout.widget.CoordinatorLayout$LayoutParams");
    private static final Class<?> APP_BAR_CLASS = findClass("com.google.android.material.appbar.AppBarLayout");
    private static final Class<?> TEXT_INPUT_CLASS = findClass("com.google.android.material.textfield.TextInputLayout");
    private static final Class<?> SCROLLING_VIEW_CLASS = findClass("androidx.core.view.ScrollingView");

    public static final boolean COORDINATOR_LAYOUT_AVAILABLE = COORDINATOR_CLASS != null;
    public static final boolean SCROLLING_CHECK_ENABLED = true;
    public static final boolean EDIT_CHECK_ENABLED = TEXT_INPUT_CLASS != null;
    /**
     * Stored as 1 or 0 rather than a boolean.
     */
    public static final int APP_BAR_SUPPORT = APP_BAR_CLASS != null ? 1 : 0;

    private CoordinatorUtils() {
    }

    /**
     * Catches Throwable, not just ClassNotFoundException, so errors raised while loading or
     * linking the class also yield null.
     */
    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isCoordinatorLayout(View view) {
        return COORDINATOR_CLASS != null && COORDINATOR_CLASS.isInstance(view);
    }

    public static boolean isAppBarLayout(View view) {
        return APP_BAR_CLASS != null && APP_BAR_CLASS.isInstance(view);
    }

    public static boolean isEditContainer(View view) {
        return TEXT_INPUT_CLASS != null && TEXT_INPUT_CLASS.isInstance(view);
    }

    /**
     * ScrollView and AbsListView are checked directly; any other view counts only if it implements
     * ScrollingView and that interface was found.
     */
    public static boolean isScrollingContainer(View view) {
        return view instanceof ScrollView
                || view instanceof AbsListView
                || (SCROLLING_VIEW_CLASS != null && SCROLLING_VIEW_CLASS.isInstance(view));
    }

    public static boolean isCoordinatorParams(ViewGroup.LayoutParams params) {
        return COORDINATOR_PARAMS_CLASS != null && COORDINATOR_PARAMS_CLASS.isInstance(params);
    }

    public static int getAnchorId(ViewGroup.LayoutParams params, int defaultValue) {
        if (!isCoordinatorParams(params)) {
            return defaultValue;
        }
        // The cast to the AndroidX type is reached only after isCoordinatorParams has confirmed
        // the class was found and matches.
        int anchorId = ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) params).getAnchorId();
        // An unanchored view reports View.NO_ID and falls back to defaultValue, as do params of
        // any other type.
        return anchorId == View.NO_ID ? defaultValue : anchorId;
    }

    public static boolean hasDependencySortedChildren(ViewGroup viewGroup) {
        return isCoordinatorLayout(viewGroup);
    }
}
