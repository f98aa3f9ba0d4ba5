/*
 * Callback with one method per dialog outcome, positive and negative.
 */
package com.jalvibex.library.dialog;

public interface DialogCallback {
    void onPositive();
    void onNegative();
}
