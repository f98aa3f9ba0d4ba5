// Stand-in for the Judopay SDK (judokit-android, no registry serves it): Judopay's transaction receipt as its API returns it.
package com.judopay.judokit.android.api.model.response

import com.judopay.judokit.android.model.CardVerificationModel

class Receipt(
    val receiptId: String? = null,
    val yourPaymentReference: String? = null,
    val type: String? = null,
    val createdAt: String? = null,
    val result: String? = null,
    val message: String? = null,
    val judoId: String? = null,
    val amount: String? = null,
    val currency: String? = null,
    val cardDetails: CardToken? = null,
    val consumer: Consumer? = null,
    val acsUrl: String? = null,
    val md: String? = null,
    val paReq: String? = null
) {
    fun is3dSecureRequired() = result == "Requires 3D Secure" && acsUrl != null && md != null && paReq != null
}

fun Receipt.toCardVerificationModel() = CardVerificationModel(
    receiptId = receiptId ?: "",
    acsUrl = acsUrl ?: "",
    md = md ?: "",
    paReq = paReq ?: ""
)
