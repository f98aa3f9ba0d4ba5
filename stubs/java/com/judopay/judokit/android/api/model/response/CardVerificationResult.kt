// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the issuer's 3-D Secure answer posted back to Judopay.
package com.judopay.judokit.android.api.model.response

import com.google.gson.annotations.SerializedName

class CardVerificationResult(
    @SerializedName("MD") val md: String? = null,
    @SerializedName("PaRes") val paRes: String? = null
)
