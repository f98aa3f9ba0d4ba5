/*
 * Callback JalvibexState invokes after a not-only dialog close is recorded.
 */
package com.jalvibex.library.data;

public interface NotOnlyDialogClosedListener {
    void onNotOnlyDialogClosed();
}
