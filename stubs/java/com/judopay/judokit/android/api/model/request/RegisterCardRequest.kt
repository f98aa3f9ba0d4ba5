// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the body of Judopay's register-card call.
package com.judopay.judokit.android.api.model.request

import com.judopay.judokit.android.model.PrimaryAccountDetails

class RegisterCardRequest internal constructor(
    val uniqueRequest: Boolean,
    val yourPaymentReference: String,
    val amount: String?,
    val currency: String,
    val judoId: String,
    val yourConsumerReference: String,
    val yourPaymentMetaData: Map<String, String>?,
    val cardAddress: Address?,
    val cardNumber: String,
    val expiryDate: String,
    val cv2: String?,
    val primaryAccountDetails: PrimaryAccountDetails?,
    val startDate: String?,
    val issueNumber: String?
) {
    class Builder {
        private var uniqueRequest: Boolean = false
        private var yourPaymentReference: String? = null
        private var amount: String? = null
        private var currency: String? = null
        private var judoId: String? = null
        private var yourConsumerReference: String? = null
        private var yourPaymentMetaData: Map<String, String>? = null
        private var address: Address? = null
        private var cardNumber: String? = null
        private var expiryDate: String? = null
        private var cv2: String? = null
        private var primaryAccountDetails: PrimaryAccountDetails? = null
        private var startDate: String? = null
        private var issueNumber: String? = null

        fun setUniqueRequest(uniqueRequest: Boolean) = apply { this.uniqueRequest = uniqueRequest }

        fun setYourPaymentReference(reference: String?) = apply { this.yourPaymentReference = reference }

        fun setAmount(amount: String?) = apply { this.amount = amount }

        fun setCurrency(currency: String?) = apply { this.currency = currency }

        fun setJudoId(judoId: String?) = apply { this.judoId = judoId }

        fun setYourConsumerReference(reference: String?) = apply { this.yourConsumerReference = reference }

        fun setYourPaymentMetaData(metaData: Map<String, String>?) = apply { this.yourPaymentMetaData = metaData }

        fun setAddress(address: Address?) = apply { this.address = address }

        fun setCardNumber(cardNumber: String?) = apply { this.cardNumber = cardNumber }

        fun setExpiryDate(expiryDate: String?) = apply { this.expiryDate = expiryDate }

        fun setCv2(cv2: String?) = apply { this.cv2 = cv2 }

        fun setPrimaryAccountDetails(details: PrimaryAccountDetails?) = apply { this.primaryAccountDetails = details }

        fun setStartDate(startDate: String?) = apply { this.startDate = startDate }

        fun setIssueNumber(issueNumber: String?) = apply { this.issueNumber = issueNumber }

        fun build() = RegisterCardRequest(
            uniqueRequest = uniqueRequest,
            yourPaymentReference = requireNotNull(yourPaymentReference) { "yourPaymentReference cannot be null" },
            amount = amount,
            currency = requireNotNull(currency) { "currency cannot be null" },
            judoId = requireNotNull(judoId) { "judoId cannot be null" },
            yourConsumerReference = requireNotNull(yourConsumerReference) { "yourConsumerReference cannot be null" },
            yourPaymentMetaData = yourPaymentMetaData,
            cardAddress = address,
            cardNumber = requireNotNull(cardNumber?.takeIf { it.isNotEmpty() }) { "cardNumber cannot be empty" },
            expiryDate = requireNotNull(expiryDate?.takeIf { it.isNotEmpty() }) { "expiryDate cannot be empty" },
            cv2 = cv2,
            primaryAccountDetails = primaryAccountDetails,
            startDate = startDate,
            issueNumber = issueNumber
        )
    }
}
