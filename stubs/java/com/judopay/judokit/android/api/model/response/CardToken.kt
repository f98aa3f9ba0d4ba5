// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the registered card's token and details in a receipt.
package com.judopay.judokit.android.api.model.response

import com.google.gson.annotations.SerializedName

class CardToken(
    @SerializedName("cardLastfour") val lastFour: String? = null,
    val endDate: String? = null,
    @SerializedName("cardToken") val token: String? = null,
    @SerializedName("cardType") val type: Int = 0
)
