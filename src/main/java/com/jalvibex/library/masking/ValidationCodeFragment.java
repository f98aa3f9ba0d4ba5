/*
 * Tracks the masking regions reported for one WebView and turns them into screen rectangles. Page
 * script sends focus and region JSON through the WebViewListener, while the page-load and scale
 * callbacks set a loading flag and the zoom factor. Each callback stamps lastUpdateTimestamp, so
 * callers can ask whether fresh state arrived after a given time. collectRects offsets each region
 * by the WebView's screen position and scales it, and falls back to the inherited rectangles while
 * a page loads or once the WebView is gone. Region reads and writes share regionLock; the other
 * fields are volatile single values.
 */
package com.jalvibex.library.masking;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.jalvibex.library.webview.PageLoadListener;
import com.jalvibex.library.webview.ScaleListener;
import com.jalvibex.library.webview.ViewRegion;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ValidationCodeFragment extends WindowSnapshot implements PageLoadListener, ScaleListener {

    public interface WebViewListener {
        void onFocusChanged(String focus);
        void onViewsUpdated(String viewRegions);
    }

    /**
     * Weak, so this snapshot never keeps the WebView alive; get() returns null once the WebView is
     * collected, and both acceptsView and collectRects handle that.
     */
    private final WeakReference<View> webViewRef;
    private final Object regionLock = new Object();
    private ViewRegion[] regions = new ViewRegion[0];
    /**
     * Stays zero until onScaleChanged reports a value; while it is not positive, collectRects uses
     * the display density instead.
     */
    private volatile float scale;
    private volatile boolean pageLoading;
    private volatile boolean reregistered;
    private volatile long lastUpdateTimestamp;
    private volatile long lastVisibleTimestamp;

    private final WebViewListener webViewListener = new WebViewListener() {
        @Override
        public void onFocusChanged(String focus) {
            // Script may send the literal string "null", so that counts as no focus, just like
            // null or empty. Having focus sets the inherited permanent flag with no deadline;
            // losing focus sets the deadline to now.
            boolean focused = focus != null && !"null".equals(focus) && !focus.isEmpty();
            permanent = focused;
            deadline = focused ? null : System.currentTimeMillis();
            lastUpdateTimestamp = System.currentTimeMillis();
        }

        @Override
        public void onViewsUpdated(String viewRegions) {
            ViewRegion[] parsed = ViewRegion.fromJsonArray(viewRegions);
            long now = System.currentTimeMillis();
            synchronized (regionLock) {
                // A null parse result becomes an empty array, so collectRects can iterate without
                // a null check; lastVisibleTimestamp only moves when at least one region arrived.
                regions = parsed == null ? new ViewRegion[0] : parsed;
                if (regions.length > 0) {
                    lastVisibleTimestamp = now;
                }
            }
            lastUpdateTimestamp = now;
        }
    };

    public ValidationCodeFragment(View parent, View root, View webView) {
        super(parent, root, false);
        this.webViewRef = new WeakReference<>(webView);
    }

    public WebViewListener getWebViewListener() {
        return webViewListener;
    }

    public void setReregistered(boolean reregistered) {
        this.reregistered = reregistered;
    }

    public boolean isReregistered() {
        return reregistered;
    }

    /**
     * True while a page is loading, or when the last non-empty region list arrived at or after
     * timestamp; for example, regions received at 1000 satisfy a query for 900 but not one for
     * 1100.
     */
    public boolean hasVisibleStateAt(long timestamp) {
        return pageLoading || lastVisibleTimestamp >= timestamp;
    }

    public boolean hasStateAt(long timestamp) {
        return lastUpdateTimestamp >= timestamp;
    }

    @Override
    public boolean acceptsView(View view) {
        return view != null && view == webViewRef.get();
    }

    @Override
    public boolean isStale(long timestamp) {
        // Stale only while a page is loading and nothing has updated since timestamp.
        return pageLoading && lastUpdateTimestamp < timestamp;
    }

    @Override
    public List<RectInfo> collectRects(int rotation, DisplayMetrics metrics, long sample) {
        View webView = webViewRef.get();
        // While a page loads, or once the WebView has been collected, regions are not mapped and
        // the inherited rectangles are returned instead.
        if (pageLoading || webView == null) {
            return getRects();
        }
        int[] location = new int[2];
        webView.getLocationOnScreen(location);
        float density = scale > 0 ? scale : metrics.density;
        List<RectInfo> rects = new ArrayList<>();
        synchronized (regionLock) {
            for (ViewRegion region : regions) {
                if (region == null || region.rect == null) {
                    continue;
                }
                // Each coordinate is page units times density plus the screen location: location
                // (0, 200), density 2 and region (10, 20, 110, 70) give Rect(20, 240, 220, 340).
                Rect rect = new Rect(
                        location[0] + Math.round(region.rect.left * density),
                        location[1] + Math.round(region.rect.top * density),
                        location[0] + Math.round(region.rect.right * density),
                        location[1] + Math.round(region.rect.bottom * density));
                RectInfo info = new RectInfo(sample, rect, rotation);
                info.keepAlive = true;
                rects.add(info);
            }
        }
        return rects;
    }

    @Override
    public void onPageStarted() {
        // While loading, hasVisibleStateAt answers true and isStale can report stale state.
        pageLoading = true;
        lastUpdateTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onPageFinished() {
        pageLoading = false;
        lastUpdateTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onPageError() {
        // An error also ends loading, so collectRects maps regions again instead of staying on the
        // inherited rectangles.
        pageLoading = false;
        lastUpdateTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onScaleChanged(float oldScale, float newScale) {
        scale = newScale;
        lastUpdateTimestamp = System.currentTimeMillis();
    }
}
