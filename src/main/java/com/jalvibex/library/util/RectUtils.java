/*
 * Helpers over android.graphics.Rect: emptiness and on-screen tests, clamping, copying, and two
 * kinds of merge. The ArrayList overload folds every rectangle into one bounding box. The List
 * overload repeatedly unions intersecting pairs until none overlap, leaving disjoint groups.
 */
package com.jalvibex.library.util;

import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class RectUtils {
    private RectUtils() {
    }

    /**
     * Null counts as empty, as does zero or negative width or height.
     */
    public static boolean isEmpty(Rect rect) {
        return rect == null || rect.width() <= 0 || rect.height() <= 0;
    }

    /**
     * A partly visible rect counts: the result is true if any part lies within 0..widthPixels by
     * 0..heightPixels.
     */
    public static boolean isOnScreen(DisplayMetrics metrics, Rect rect) {
        return rect.right > 0 && rect.bottom > 0
                && rect.left < metrics.widthPixels && rect.top < metrics.heightPixels;
    }

    public static void clamp(Rect rect, int min) {
        rect.left = Math.max(min, rect.left);
        rect.top = Math.max(min, rect.top);
        rect.right = Math.max(min, rect.right);
        rect.bottom = Math.max(min, rect.bottom);
    }

    public static void copy(Rect source, Rect destination) {
        destination.set(source);
    }

    public static Rect merge(ArrayList<Rect> rects) {
        Rect result = new Rect();
        for (Rect rect : rects) {
            // While result is still empty it takes the current rect whole; later rects widen it.
            if (isEmpty(result)) {
                result.set(rect);
            } else {
                result.union(rect);
            }
        }
        return result;
    }

    public static List<Rect> merge(List<Rect> rects) {
        List<Rect> merged = new ArrayList<>();
        for (Rect rect : rects) {
            // Works on copies, so the unions never alter the caller's Rect objects.
            merged.add(new Rect(rect));
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            // After each union the scan restarts from i = 0, because the grown rect may now
            // overlap ones already passed. Example: A(0,0,10,10), B(20,0,30,10), C(5,0,25,10). A
            // absorbs C and becomes (0,0,25,10), and the rescan then absorbs B. Rect.intersects is
            // strict, so rects that only touch stay separate.
            for (int i = 0; i < merged.size() && !changed; i++) {
                for (int j = i + 1; j < merged.size(); j++) {
                    if (Rect.intersects(merged.get(i), merged.get(j))) {
                        merged.get(i).union(merged.remove(j));
                        changed = true;
                        break;
                    }
                }
            }
        }
        return merged;
    }

    /**
     * Returns copies, so callers can change them without touching the inputs.
     */
    public static List<Rect> extractRects(List<Rect> rects) {
        List<Rect> result = new ArrayList<>(rects.size());
        for (Rect rect : rects) {
            result.add(new Rect(rect));
        }
        return result;
    }
}
