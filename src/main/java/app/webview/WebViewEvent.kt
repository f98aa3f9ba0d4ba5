/*
 * Closed set of WebView events: page started, page finished, and authorization complete with a
 * card verification result and receipt id.
 */
package app.webview

import com.judopay.judokit.android.api.model.response.CardVerificationResult

sealed class WebViewEvent {

    object PageStarted: WebViewEvent()
    object PageFinished: WebViewEvent()
    data class OnAuthorizationComplete(
        val cardVerificationResult: CardVerificationResult,
        val receiptId: String) : WebViewEvent()
}
