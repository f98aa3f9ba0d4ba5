/*
 * Wraps another WebViewClient and forwards every callback to it, or to the base class when it is
 * null, while adding its own behaviour around some of them. A request id is created when a page
 * starts. It is reported with a Before network event and then with either a Complete event or an
 * error, and is cleared after that. Page-start, page-finish, page-error and scale listeners are
 * notified after the delegate. Links are offered to other apps through intents before the delegate
 * sees them. After a page commits or finishes, injectExistCheck asks the page whether the script
 * is present and injects it if not. hiddenViewCallback re-injects the script through a javascript:
 * URL when the page reports a failure.
 */
package com.jalvibex.library.webview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.provider.Browser;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.R;
import com.jalvibex.library.network.NetworkEventHandler;
import com.jalvibex.library.network.data.NetworkEventType;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.StringUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

public class JalvibexWebViewClient extends WebViewClient {
    private static final String TAG = JalvibexWebViewClient.class.getSimpleName();

    /**
     * May be null. Each override then falls back to the WebViewClient default.
     */
    private WebViewClient delegate;
    private PageLoadListener pageListener;
    private ScaleListener scaleListener;
    /**
     * Holds the view last passed to injectExistCheck, so hiddenViewCallback can reach it without
     * keeping it alive. It is volatile so the callback sees the latest write from any thread.
     */
    private volatile WeakReference<WebView> webViewRef;
    /**
     * Links one load's Before event to its Complete or error event. It is non-null only between a
     * page start and the first completion or error reported for it.
     */
    private String requestId;
    /**
     * Lazily built cache for the evaluateJavascript form. It stays null, and is retried on the
     * next call, if the resources cannot be read.
     */
    private String cachedScript;
    /**
     * Lazily built cache for the javascript: URL form. It has the same retry rule as cachedScript.
     */
    private String cachedUrlScript;

    public JalvibexWebViewClient(WebViewClient delegate) {
        this.delegate = delegate;
    }

    private void generateRequestId() {
        this.requestId = UUID.randomUUID().toString();
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        if (delegate == null) {
            super.doUpdateVisitedHistory(webView, s, b);
        } else {
            delegate.doUpdateVisitedHistory(webView, s, b);
        }
    }

    @Override
    public void onFormResubmission(WebView webView, Message message, Message message1) {
        if (delegate == null) {
            super.onFormResubmission(webView, message, message1);
        } else {
            delegate.onFormResubmission(webView, message, message1);
        }
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        if (delegate == null) {
            super.onLoadResource(webView, s);
        } else {
            delegate.onLoadResource(webView, s);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // Checking at commit lets the script run before loading ends. The injected script sets
        // window.jalvibexIsExist, so a later check on the same page only refreshes hidden views.
        injectExistCheck(view);

        if (delegate == null) {
            super.onPageCommitVisible(view, url);
        } else {
            delegate.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Reports Complete at most once per start. An error clears the id first, so a failed load
        // reports no Complete afterwards.
        if (requestId != null) {
            NetworkEventHandler.getInstance().onWebViewEvent(NetworkEventType.Complete, url, requestId);
            requestId = null;
        }

        if (delegate == null) {
            super.onPageFinished(view, url);
        } else {
            delegate.onPageFinished(view, url);
        }

        if (pageListener != null) {
            pageListener.onPageFinished();
        }

        // Runs the check again after loading and after the listeners have been notified.
        injectExistCheck(view);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        // Replaces any id left from a load that never finished or failed, so each start begins a
        // new pair of events.
        generateRequestId();
        NetworkEventHandler.getInstance().onWebViewEvent(NetworkEventType.Before, s, requestId);

        if (delegate == null) {
            super.onPageStarted(webView, s, bitmap);
        } else {
            delegate.onPageStarted(webView, s, bitmap);
        }

        if (pageListener != null) {
            pageListener.onPageStarted();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        if (delegate == null) {
            super.onReceivedClientCertRequest(webView, clientCertRequest);
        } else {
            delegate.onReceivedClientCertRequest(webView, clientCertRequest);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // from Android M on, errors are recorded in onReceivedError(WebView, WebResourceRequest, WebResourceError)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // An error can arrive after the id was cleared or with no start at all, so a fresh id
            // still tags the error event.
            if (requestId == null) {
                generateRequestId();
            }
            NetworkEventHandler.getInstance().onWebViewError(errorCode, description, failingUrl, requestId);
            // Cleared so the onPageFinished that may follow does not also report Complete for this
            // load.
            requestId = null;

            if (pageListener != null) {
                pageListener.onPageError();
            }
        }

        if (delegate == null) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String s, String s1) {
        if (delegate == null) {
            super.onReceivedHttpAuthRequest(webView, handler, s, s1);
        } else {
            delegate.onReceivedHttpAuthRequest(webView, handler, s, s1);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (delegate == null) {
            super.onReceivedHttpError(view, request, errorResponse);
        } else {
            delegate.onReceivedHttpError(view, request, errorResponse);
        }
        // Notified for every HTTP error response the WebView reports. No network event is sent
        // here.
        if (pageListener != null) {
            pageListener.onPageError();
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView webView, String s, String s1, String s2) {
        if (delegate == null) {
            super.onReceivedLoginRequest(webView, s, s1, s2);
        } else {
            delegate.onReceivedLoginRequest(webView, s, s1, s2);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (delegate == null) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        } else {
            delegate.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    @Override
    public void onScaleChanged(WebView webView, float v, float v1) {
        if (delegate == null) {
            super.onScaleChanged(webView, v, v1);
        } else {
            delegate.onScaleChanged(webView, v, v1);
        }
        if (scaleListener != null) {
            scaleListener.onScaleChanged(v, v1);
        }
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message message, Message message1) {
        if (delegate == null) {
            super.onTooManyRedirects(webView, message, message1);
        } else {
            delegate.onTooManyRedirects(webView, message, message1);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        if (delegate == null) {
            super.onUnhandledKeyEvent(webView, keyEvent);
        } else {
            delegate.onUnhandledKeyEvent(webView, keyEvent);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        if (delegate == null) {
            return super.shouldInterceptRequest(webView, s);
        } else {
            return delegate.shouldInterceptRequest(webView, s);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        if (delegate == null) {
            return super.shouldOverrideKeyEvent(webView, keyEvent);
        } else {
            return delegate.shouldOverrideKeyEvent(webView, keyEvent);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // A true result means an external activity took the URL, and the WebView does not load it.
        if (tryOpenInApp(view, url)) {
            return true;
        }
        if (delegate == null) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            return delegate.shouldOverrideUrlLoading(view, url);
        }
    }

    public void setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public void setPageListener(PageLoadListener pageListener) {
        this.pageListener = pageListener;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (delegate == null) {
            return super.shouldInterceptRequest(view, request);
        } else {
            return delegate.shouldInterceptRequest(view, request);
        }
    }

    public ResultCallback getHiddenViewCallback() {
        return hiddenViewCallback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Same flow as the string overload, using the URL taken from the request.
        if (tryOpenInApp(view, request.getUrl().toString())) {
            return true;
        }
        if (delegate == null) {
            return super.shouldOverrideUrlLoading(view, request);
        } else {
            return delegate.shouldOverrideUrlLoading(view, request);
        }
    }

    public void injectExistCheck(final WebView view) {
        // Remembered on every call, so hiddenViewCallback always targets the view checked last.
        webViewRef = new WeakReference<>(view);
        view.evaluateJavascript("(function() { return window.jalvibexIsExist; })()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // evaluateJavascript returns the result as a JSON string, so a missing or
                // undefined flag arrives as the text null. Any other value means the script is
                // already on the page.
                if ("null".equalsIgnoreCase(value)) {
                    final String script = buildScript(true);
                    // The script is null when the raw resources could not be read. Nothing is
                    // injected, and the next check tries again.
                    if (script == null) {
                        return;
                    }
                    view.evaluateJavascript(script, null);
                } else {
                    // Already injected. The page script is asked to recompute its hidden views
                    // instead of being loaded twice.
                    view.evaluateJavascript("(function() { window.jalvibex.updateCurrentHiddenViews(); })()", null);
                }
            }
        });
    }

    private boolean tryOpenInApp(final WebView view, String url) {
        // only handled when the wrapped client is a plain WebViewClient
        if (delegate == null || delegate.getClass() != WebViewClient.class) {
            return false;
        }
        if (url == null) {
            return false;
        }
        Intent intent;
        try {
            // Parses intent: URIs and ordinary URLs alike. A plain https URL becomes a VIEW
            // intent, so it too is handed to startActivity.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            Log.w(TAG, "Bad URI "
                    + url + ": " + ex.getMessage());
            return false;
        }
        // The browsable category limits the match to activities that accept links from a browser.
        // Clearing the component stops an intent: URI from naming an exact target. The application
        // id lets the receiving browser tell which app launched it.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, view.getContext().getPackageName());
        try {
            view.getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            Log.w(TAG, "No application can handle " + url);
        } catch (Exception ex) {
            Logger.error(TAG, "Failed to start activity.", ex);
        }
        // False lets the delegate or the WebView load the URL as usual.
        return false;
    }

    /**
     * Handed to the JavaScript interface installed in WebViewHooks. Only a failed result does
     * anything: it loads the URL form of the script, without the hidden-view part, into the last
     * checked view if that view still exists.
     */
    private final ResultCallback hiddenViewCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success) {
            if (!success) {
                WebView view = webViewRef != null ? webViewRef.get() : null;
                if (view != null) {
                    view.loadUrl(buildScript(false));
                }
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Same id handling as the pre-M overload. This overload handles errors for M and later.
        if (requestId == null) {
            generateRequestId();
        }
        NetworkEventHandler.getInstance().onWebResourceError(request, error, requestId);
        requestId = null;

        if (delegate == null) {
            super.onReceivedError(view, request, error);
        } else {
            delegate.onReceivedError(view, request, error);
        }

        if (pageListener != null) {
            pageListener.onPageError();
        }
    }

    /**
     * Builds the injected JavaScript. A true flag gives the function-wrapped form for
     * evaluateJavascript, with the hidden-view resource. A false flag gives a javascript: URL
     * without it. For example, with a maximum body length of 1000 and ajax injection off, the URL
     * form is "javascript: var MAX_BODY_DATA_LENGTH = 1000; var jalvibexIsDebug = false;
     * window.jalvibexIsExist = 1; ". Settings are read only while that form's cache is empty.
     */
    private String buildScript(boolean script) {
        if ((script ? cachedScript : cachedUrlScript) == null) {
            try {
                StringBuilder builder = new StringBuilder();
                builder.append("var MAX_BODY_DATA_LENGTH = ").append(JalvibexCore.getInstance().getMaxBodyDataLength()).append("; ");
                boolean isDebugEnabled = false;
                builder.append("var jalvibexIsDebug = ").append(isDebugEnabled).append("; ");
                if (JalvibexCore.getInstance().getSettings().isAjaxInjectionEnabled()) {
                    appendRawResource(R.raw.jalvibex_inject_ajax, builder);
                }

                if (script) {
                    appendRawResource(R.raw.jalvibex_inject_hidden_view, builder);
                }
                // The flag must come last so it is set only after the resources above have run.
                builder.append("window.jalvibexIsExist = 1; ");

                if (script) {
                    // The quoted braces in the pattern stay literal, so the code sits inside an
                    // immediately invoked function.
                    cachedScript = StringUtils.formatWithDefaultLocale("(function() '{' {0}'}')()", builder.toString());
                } else {
                    cachedUrlScript = StringUtils.formatWithDefaultLocale("javascript: {0}", builder.toString());
                }
            } catch (IOException ex) {
                Logger.error(TAG, "Failed to load jalvibex_inject_hidden_view", ex);
            }
        }
        
        return script ? cachedScript : cachedUrlScript;
    }

    private void appendRawResource(int res, StringBuilder stringBuilder) throws IOException {
        // Reads the raw resource with the platform default charset and turns CRLF into LF before
        // splitting.
        String baseScript = IOUtils.toString(JalvibexCore.getInstance().getContext().getResources().openRawResource(res), Charset.defaultCharset())
                .replace("\r\n", "\n");

        // All lines are joined into one line with spaces. Lines starting with // in column 0 are
        // dropped, but an indented or trailing // comment in a resource would comment out
        // everything after it. Statements must also end with semicolons.
        String[] lines = baseScript.split("\n");

        for (String line : lines) {
            if (line.startsWith("//")) {
                continue;
            }

            stringBuilder.append(line).append(' ');
        }
    }
}
