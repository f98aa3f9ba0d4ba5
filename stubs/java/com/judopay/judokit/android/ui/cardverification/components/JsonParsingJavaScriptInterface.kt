// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the JavaScript bridge that lifts the JSON answer out of the 3-D Secure return page.
package com.judopay.judokit.android.ui.cardverification.components

import android.webkit.JavascriptInterface

class JsonParsingJavaScriptInterface(private val onJsonReceived: (String) -> Unit) {

    @JavascriptInterface
    fun parseJsonFromHtml(html: String) {
        val start = html.indexOf('{')
        val end = html.lastIndexOf('}')
        if (start in 0 until end) {
            onJsonReceived(html.substring(start, end + 1))
        }
    }
}
