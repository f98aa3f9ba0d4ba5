/*
 * Callback receiving a WebView's scale before and after each change.
 */
package com.jalvibex.library.webview;

public interface ScaleListener {
    void onScaleChanged(float oldScale, float newScale);
}
