/*
 * Groups the three listeners attached to a WebView: a JavaScript bridge object, a scale listener
 * and a page-load listener; WebViewRegistry builds one with a JsBridge and a fragment.
 */
package com.jalvibex.library.masking;

import android.webkit.JavascriptInterface;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.webview.PageLoadListener;
import com.jalvibex.library.webview.ScaleListener;

public class ListenerBundle {
    private final Object jsListener;
    private final ScaleListener scaleListener;
    private final PageLoadListener pageListener;

    public static class JsBridge {
        @JavascriptInterface
        public void onFocusChanged(String focus) {
            JalvibexCore.getInstance().getViewTracker().onWebFocusChanged(focus);
        }

        @JavascriptInterface
        public void onViewsUpdated(String views) {
            JalvibexCore.getInstance().getViewTracker().onWebViewsUpdated(views);
        }
    }

    /**
     * Any object carrying annotated methods fits jsListener, which is why it is typed Object.
     */
    public ListenerBundle(Object jsListener, ScaleListener scaleListener, PageLoadListener pageListener) {
        this.jsListener = jsListener;
        this.scaleListener = scaleListener;
        this.pageListener = pageListener;
    }

    public Object getJsListener() {
        return jsListener;
    }

    public ScaleListener getScaleListener() {
        return scaleListener;
    }

    public PageLoadListener getPageListener() {
        return pageListener;
    }
}
