/*
 * A WebView for card verification pages that passes results to the listener in view as
 * WebViewEvents. Page script posts a JSON result through the interface named JudoPay. Gson parses
 * it into a CardVerificationResult, which is sent as OnAuthorizationComplete together with
 * receiptId.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

import app.webview.WebEventListener
import app.webview.WebViewEvent

import com.google.gson.Gson
import com.judopay.judokit.android.api.model.response.CardVerificationResult
import com.judopay.judokit.android.ui.cardverification.components.JsonParsingJavaScriptInterface

class CardVerificationWebView(context: Context, attributes: AttributeSet)
    : WebView(context, attributes, defaultValue), WebEventListener {
    override fun onWebEvent(action: WebViewEvent) {
        view.onWebEvent(action)
    }

    /**
     * Both must be assigned before any event or script callback arrives, because reading an unset
     * lateinit property throws.
     */
    lateinit var view: WebEventListener
    lateinit var receiptId: String

    companion object {
        const val defaultValue = 0
    }

    init {
        settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        addJavascriptInterface(JsonParsingJavaScriptInterface()
        { result -> // Javascript to Android JSON payload client delegate
            val cardVerificationResult = Gson().fromJson(result, CardVerificationResult::class.java)
            view.onWebEvent(WebViewEvent.OnAuthorizationComplete(cardVerificationResult, receiptId))
        }, "JudoPay")
    }
}
