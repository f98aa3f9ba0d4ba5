/*
 * Three snapshot states, None, Rects and WholeScreen, with no behavior of their own.
 */
package com.jalvibex.library.masking;

public enum SnapshotState {
    None,
    Rects,
    WholeScreen
}
