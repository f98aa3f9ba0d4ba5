/*
 * View and Activity helpers: dp-to-pixel conversion, Activity liveness checks, a depth-first view
 * search, keyboard and window-state tests, and screen-position lookups. The Safe variants turn any
 * exception from the View into a fallback value. When the Context is not itself an Activity,
 * hasAppWindowFocus uses the current Activity from JalvibexCore's activity tracker.
 */
package com.jalvibex.library.util.gui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.util.Filter;

public class ViewUtils {
    private ViewUtils() {
    }

    public static int dipsToPixels(Context context, float dips) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25, which rounds to 26.
        return Math.round(dips * context.getResources().getDisplayMetrics().density);
    }

    public static boolean canBeUsed(Activity activity) {
        // A finishing or destroyed Activity counts as unusable, just as null does.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Pre-order, depth-first search: root is tested before its children and children in index
     * order, so the first match in that order wins. Returns null when nothing matches.
     */
    public static View getView(View root, Filter<View> filter) {
        if (root == null) {
            return null;
        }
        if (filter.accept(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = getView(group.getChildAt(i), filter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean isSoftKeyboardShown(DisplayMetrics metrics, Rect visibleFrame) {
        // The keyboard counts as shown when the area below the visible frame exceeds 15% of screen
        // height. On a 2000 px screen with bottom at 1400, 600 exceeds 300.
        return metrics.heightPixels - visibleFrame.bottom > metrics.heightPixels * 0.15f;
    }

    /**
     * Returns defaultValue instead of propagating any exception thrown by isLaidOut.
     */
    public static boolean isLaidOutSafe(View view, boolean defaultValue) {
        try {
            return view.isLaidOut();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isAttachedToWindowSafe(View view) {
        try {
            return view.isAttachedToWindow();
        } catch (Exception e) {
            return false;
        }
    }

    public static Activity findActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Unwraps ContextWrapper layers, because a View's context can wrap its Activity. Reaching
        // a context that is not a wrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Rect getDecorViewWinFrame(View view) {
        // Coordinates come from getLocationOnScreen, so the rect is in screen pixels and sized by
        // the view's current width and height.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static boolean hasSolidBackground(View view, boolean defaultValue) {
        Drawable background = view.getBackground();
        if (background == null) {
            return false;
        }
        // Only a ColorDrawable is inspected, and it counts as solid only at alpha 255. Any other
        // drawable type returns defaultValue, and a missing background is never solid.
        if (background instanceof ColorDrawable) {
            return Color.alpha(((ColorDrawable) background).getColor()) == 255;
        }
        return defaultValue;
    }

    public static boolean hasAppWindowFocus(Context context) {
        Activity activity = context instanceof Activity
                ? (Activity) context
                : JalvibexCore.getInstance().getActivityTracker().getCurrentActivity();
        return activity != null && activity.hasWindowFocus();
    }
}
