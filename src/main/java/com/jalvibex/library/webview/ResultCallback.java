/*
 * Single-method callback that reports whether an operation succeeded.
 */
package com.jalvibex.library.webview;

public interface ResultCallback {
    void onResult(boolean success);
}
