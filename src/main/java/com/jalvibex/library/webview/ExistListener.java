/*
 * Exposes onExist to WebView JavaScript and forwards the boolean to the callback, doing nothing if
 * the callback is null.
 */
package com.jalvibex.library.webview;

import android.webkit.JavascriptInterface;

public class ExistListener {
    private final ResultCallback callback;

    public ExistListener(ResultCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void onExist(boolean exists) {
        if (callback != null) {
            callback.onResult(exists);
        }
    }
}
