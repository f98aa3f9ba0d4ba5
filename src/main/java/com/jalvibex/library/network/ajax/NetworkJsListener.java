/*
 * Exposes onAjaxEvent to page script and passes its JSON string unchanged to the core's view
 * tracker.
 */
package com.jalvibex.library.network.ajax;

import android.webkit.JavascriptInterface;

import com.jalvibex.library.JalvibexCore;

public class NetworkJsListener {
    @JavascriptInterface
    public void onAjaxEvent(String json) {
        JalvibexCore.getInstance().getViewTracker().onAjaxRequest(json);
    }
}
