package com.jalvibex.library.masking;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.data.MultiWindowState;
import com.jalvibex.library.util.MathUtils;
import com.jalvibex.library.util.RectUtils;
import com.jalvibex.library.util.gui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents rectangle with coordinates in dataspace
 * plus additional parameters for access by a view with {@code windowId} connected to this rectangle.
 * In other aspect, rectangle simple time based object.
 */
public class RectInfo extends TimedValue<Rect> {

    public final int windowId;
    /**
     * heightPx, bottomPx and rightPx are filled in by computeRectsState. They are left null
     * outside multi-window mode.
     */
    public Integer heightPx;
    public Integer bottomPx;
    public Integer rightPx;

    public Integer xPos;
    public Integer yPos;

    // Taken into the output regardless of the time range check.
    public boolean keepAlive;
    public boolean leftAligned;

    public RectInfo(long ts, Rect rect, int windowId) {
        super(rect, ts);
        this.windowId = windowId;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    /* Computes a single rectangle whose edges are determined
     * by the extreme (outermost) values among the provided rectangles.
     */
    public static Rect unionRects(List<RectInfo> data) {
        // Data must be non-empty. The result is a new Rect. Example: (0,0,10,10) and (5,5,20,8)
        // give (0,0,20,10).
        Rect result = new Rect(data.get(0).coordinates);
        for (int i = 1; i < data.size(); ++i) {
            RectInfo current = data.get(i);
            result.left = Math.min(current.coordinates.left, result.left);
            result.top = Math.min(current.coordinates.top, result.top);
            result.right = Math.max(current.coordinates.right, result.right);
            result.bottom = Math.max(current.coordinates.bottom, result.bottom);
        }
        return result;
    }

    /**
     * Computes a rectangle that represents the common area (intersection)
     * of the provided rectangles.
     *
     * @param data list of {@link RectInfo} objects to intersect.
     *             Must NOT be {@code null} nor empty.
     *
     * @return a {@link Rect} representing the intersection area of all rectangles.
     *         If the intersection is empty, the returned rectangle has zero width/height.
     */
    public static Rect intersectRects(List<RectInfo> data) {
        // Data must be non-empty. Example: (0,0,10,10) and (20,0,30,10) give left 20 and right 10,
        // which is then clamped to (20,0,20,10).
        Rect result = new Rect(data.get(0).coordinates);
        for (int i = 1; i < data.size(); ++i) {
            RectInfo current = data.get(i);
            result.left = Math.max(current.coordinates.left, result.left);
            result.top = Math.max(current.coordinates.top, result.top);
            result.right = Math.min(current.coordinates.right, result.right);
            result.bottom = Math.min(current.coordinates.bottom, result.bottom);
            // sequentially overlaying current rectangle to accumulator
        }
        // fixing intersection in case it gave us negative height or width (e.g. this.right < this.left)

        result.right = Math.max(result.left, result.right);
        result.bottom = Math.max(result.top, result.bottom);

        return result;
    }

    /**
     * Each rect except the last is in effect from its timestamp until the next one's. It is kept
     * if that span meets the chunk or keepAlive is set. Kept rects are changed in place.
     * WholeScreen returns at once, without touching listRects. Empty input gives None.
     */
    public static SnapshotState computeRectsState(List<RectInfo> rectsTemp,
                                                  Point lastPosition,
                                                  Rect viewRect,
                                                  long chunkStartTime,
                                                  long chunkEndTime,
                                                  int windowId,
                                                  List<RectInfo> listRects,
                                                  DisplayMetrics dm) {
        if (rectsTemp.size() == 0) {
            return SnapshotState.None;
        }
        boolean isMultiWindowMode = JalvibexCore.getInstance().getWindowModeTracker().isMultiWindow();

        ArrayList<RectInfo> tmpRects = new ArrayList<>();

        for (int i = 1; i < rectsTemp.size(); ++i) {
            RectInfo current = rectsTemp.get(i - 1);
            RectInfo next = rectsTemp.get(i);

            boolean isInTimeRange = MathUtils.intersects(current.timestamp, next.timestamp, chunkStartTime, chunkEndTime);
            if (isInTimeRange || current.keepAlive) { // if 'keepAlive' then it's ok to take it anyway
                // Only add non-empty rectangles and those reasonably overlapping the screen
                if (!RectUtils.isEmpty(current.coordinates) && RectUtils.isOnScreen(dm, current.coordinates)) {

                    // Every kept rect gets the same lastPosition.
                    current.yPos = lastPosition == null ? null : lastPosition.y;
                    current.xPos = lastPosition == null ? null : lastPosition.x;

                    current.bottomPx = (viewRect != null && isMultiWindowMode) ? viewRect.bottom : null;
                    current.rightPx = (viewRect != null && isMultiWindowMode) ? viewRect.right : null;
                    if (isMultiWindowMode) {
                        SnapshotState state = computeRectState(viewRect, windowId, dm, current);
                        if (state == SnapshotState.WholeScreen){
                            return SnapshotState.WholeScreen;
                        }
                    }
                    tmpRects.add(current);
                }
            }
        }

        // The newest rect has no successor, so it skips the time check.
        RectInfo current = rectsTemp.get(rectsTemp.size() - 1);
        // Only add non-empty rectangles and those reasonably overlapping the screen
        if (!RectUtils.isEmpty(current.coordinates) && RectUtils.isOnScreen(dm, current.coordinates)) {

            current.yPos = lastPosition == null ? null : lastPosition.y;
            current.xPos = lastPosition == null ? null : lastPosition.x;

            current.bottomPx = (viewRect != null && isMultiWindowMode) ? viewRect.bottom : null;
            current.rightPx = (viewRect != null && isMultiWindowMode) ? viewRect.right : null;
            if (isMultiWindowMode) {
                SnapshotState state = computeRectState(viewRect, windowId, dm, current);
                if (state == SnapshotState.WholeScreen){
                    return SnapshotState.WholeScreen;     
                }
            }
            tmpRects.add(current);
        }
        collectWindowRects(tmpRects, listRects, windowId);
        return SnapshotState.Rects;
    }

    // Copies the last run of rects belonging to the given window, newest first.
    private static void collectWindowRects(ArrayList<RectInfo> tmpRects, List<RectInfo> listRects, int windowId) {
        // Example: with window ids [1,2,2,1,2] and windowId 1, index 4 is skipped, index 3 is
        // added, and the walk stops at index 2.
        int j = tmpRects.size() - 1;
        while (j >= 0 && tmpRects.get(j).windowId != windowId) {
            j--;
        }
        while (j >= 0 && tmpRects.get(j).windowId == windowId) {
            listRects.add(tmpRects.get(j));
            j--;
        }
    }

    /**
     * size receives the window id from computeRectsState. heightPx and leftAligned are reset first
     * so values from an earlier call do not carry over.
     */
    private static SnapshotState computeRectState(Rect viewRect, int size, DisplayMetrics dm, RectInfo current) {
        int centeredCutoutHeightPx = ViewUtils.dipsToPixels(JalvibexCore.getInstance().getContext(), 45.0f);
        current.heightPx = null;
        current.leftAligned = false;
        if (viewRect != null) {
            switch (MultiWindowState.get(viewRect, size, dm)) {
                case Top:
                    current.heightPx = centeredCutoutHeightPx;
                    break;
                case Left:
                    // This writes into the stored Rect itself, so the history entry keeps the
                    // moved left edge.
                    current.coordinates.left = viewRect.left;
                    current.leftAligned = true;
                    break;
                case Bottom:
                case Right:
                    return SnapshotState.WholeScreen;
            }
        }
        return SnapshotState.Rects;
    }
}
