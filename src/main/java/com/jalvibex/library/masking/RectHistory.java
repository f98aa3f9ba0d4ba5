package com.jalvibex.library.masking;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintains a history of rectangle states and controls when new entries
 * should be appended based on changes in geometry or associated window ID.
 */
public class RectHistory {
    private final List<RectInfo> rects;

    public RectHistory() {
        rects = new ArrayList<>();
    }

    public void addRect(RectInfo item) {
        rects.add(item);
    }

    @SuppressWarnings("unused")
    public List<RectInfo> getRects() {
        // Returns the live list, so removals through it change this history.
        return rects;
    }
    // Returns true if new rectangle inserted into the list.
    public boolean addRectIfChanged(long timestamp, Rect rect, int windowId) {
        // A new entry is appended only when the rect differs by value or the window changes. An
        // unchanged rect keeps the timestamp of the first entry in its run.
        RectInfo last = rects.size() == 0 ? null : rects.get(rects.size() - 1);
        if (last == null || !last.coordinates.equals(rect) || last.windowId != windowId) {

            addRect(new RectInfo(timestamp, rect, windowId));
            return true;
        }
        return false;
    }

    public void removeRectAt(int position) {
        rects.remove(position);
    }

}
