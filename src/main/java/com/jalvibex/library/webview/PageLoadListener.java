/*
 * Callback contract for the start, finish and error points of a WebView page load.
 */
package com.jalvibex.library.webview;

public interface PageLoadListener {
    void onPageStarted();
    void onPageFinished();
    void onPageError();
}
