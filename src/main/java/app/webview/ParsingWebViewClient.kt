/*
 * After each page finishes, injects a device-width viewport tag. If the URL equals targetUrl, it
 * passes the page HTML to the bridgeName JavaScript object's parseJsonFromHtml; for any other URL
 * it reports PageFinished. When targetUrl starts loading it reports PageStarted and hides the
 * view. The WebView must implement WebEventListener for these reports.
 */
package app.webview

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

class ParsingWebViewClient(private val bridgeName: String, private val targetUrl: String): WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        view.setInitialScale(1)

        // Adds a viewport meta tag so the page is laid out at the device width
        view.loadUrl(
            "javascript:(function() {" +
                "var meta = document.createElement('meta');" +
                "meta.setAttribute('name','viewport');" +
                "meta.setAttribute('content','width=device-width, initial-scale=1.0');" +
                "var head = document.getElementsByTagName('head')[0];" +
                "head.appendChild(meta);" +
            "})()"
        )

        // Exact string match, so a URL that differs only in its query or trailing slash takes the
        // else branch.
        if (url == targetUrl) {
            // Passes the loaded page's HTML to the JavaScript bridge for parsing
            val js = "javascript:window.$bridgeName.parseJsonFromHtml(document.documentElement.innerHTML);"

            view.loadUrl(js)
        } else {
            (view as WebEventListener).onWebEvent(WebViewEvent.PageFinished)
        }
    }

    override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
        super.onPageStarted(view, url, bitmap)

        // Any other URL starting to load is passed through with no event and no change in
        // visibility.
        if (url == targetUrl) {
            (view as WebEventListener).onWebEvent(WebViewEvent.PageStarted)

            // Hidden as soon as targetUrl starts loading; nothing in this class makes it visible
            // again.
            view.visibility = View.GONE
        }
    }
}
