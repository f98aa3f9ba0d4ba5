package com.jalvibex.library.masking;

import java.util.List;

/**
 * Holds the outcome of a snapshot operation over a time window: the final state
 * ({@link SnapshotState#None}, {@link SnapshotState#Rects}, or
 * {@link SnapshotState#WholeScreen}) and a list of rectangles when applicable.
 */
public class SnapshotResult {
    /**
     * The list is stored as passed, not copied.
     */
    public final SnapshotState state;
    public final List<RectInfo> rects;

    public SnapshotResult(SnapshotState state, List<RectInfo> rects) {
        this.state = state;
        this.rects = rects;
    }
}
