/*
 * Remembers which fragment each WebView was registered with and attaches listener hooks to the
 * WebView whenever that pairing is new or changes.
 */
package com.jalvibex.library;

import android.webkit.WebView;

import com.jalvibex.library.masking.ListenerBundle;
import com.jalvibex.library.masking.ValidationCodeFragment;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.webview.WebViewHooks;

import java.util.WeakHashMap;

public class WebViewRegistry {
    private static final String TAG = "WebViewRegistry";

    /**
     * Weak keys let a WebView be garbage-collected without unregistering; its entry then
     * disappears.
     */
    private final WeakHashMap<WebView, ValidationCodeFragment> webViews = new WeakHashMap<>();
    private final WebViewHooks hooks = new WebViewHooks();

    public synchronized void register(WebView webView, ValidationCodeFragment fragment) {
        if (webViews.get(webView) == fragment) {
            return;
        }
        // The mapping is stored before attaching, so after a failed attach a repeat call with the
        // same pair returns early without attaching again.
        webViews.put(webView, fragment);
        try {
            // The fragment fills both the scale listener and the page-load listener slots.
            hooks.attachJalvibexListeners(webView, new ListenerBundle(new ListenerBundle.JsBridge(), fragment, fragment));
        } catch (Exception e) {
            Logger.error(TAG, "Failed to attach WebView listeners", e);
        }
    }
}
