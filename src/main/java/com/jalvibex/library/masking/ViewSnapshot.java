package com.jalvibex.library.masking;

import android.graphics.Point;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Rectangle history bound to a weakly referenced view, with an optional index and position.
 */
public class ViewSnapshot extends RectHistory {
    public Point position;
    private final WeakReference<View> viewRef;
    public Integer index;

    public ViewSnapshot(WeakReference<View> weakRef) {
        this.viewRef = weakRef;
    }

    public View getView() {
        // Null when no reference was given or the view has been collected.
        return viewRef == null ? null : viewRef.get();
    }
}
