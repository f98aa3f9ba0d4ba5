// Stand-in for the Judopay SDK (judokit-android, no registry serves it): API token and secret sent as HTTP basic authorization.
package com.judopay.judokit.android.api.model

import okhttp3.Credentials
import okhttp3.Headers

class BasicAuthorization internal constructor(private val apiToken: String, private val apiSecret: String) {

    val headers: Headers
        get() = Headers.Builder().add("Authorization", Credentials.basic(apiToken, apiSecret)).build()

    class Builder {
        private var apiToken: String? = null
        private var apiSecret: String? = null

        fun setApiToken(apiToken: String?) = apply { this.apiToken = apiToken }

        fun setApiSecret(apiSecret: String?) = apply { this.apiSecret = apiSecret }

        fun build(): BasicAuthorization {
            val token = requireNotNull(apiToken?.takeIf { it.isNotBlank() }) { "apiToken cannot be empty" }
            val secret = requireNotNull(apiSecret?.takeIf { it.isNotBlank() }) { "apiSecret cannot be empty" }
            return BasicAuthorization(token, secret)
        }
    }
}
