/*
 * Callback that the WebView must implement, because ParsingWebViewClient casts its view to this
 * type.
 */
package app.webview

interface WebEventListener {
    fun onWebEvent(event: WebViewEvent)
}
