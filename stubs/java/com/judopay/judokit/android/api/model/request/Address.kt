// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the card's billing address for address verification.
package com.judopay.judokit.android.api.model.request

class Address internal constructor(
    val postCode: String?,
    val billingCountry: String?
) {
    class Builder {
        private var postCode: String? = null
        private var billingCountry: String? = null

        fun setPostCode(postCode: String?) = apply { this.postCode = postCode }

        fun setBillingCountry(billingCountry: String?) = apply { this.billingCountry = billingCountry }

        fun build() = Address(postCode, billingCountry)
    }
}
