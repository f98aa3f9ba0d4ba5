// Stand-in for the Judopay SDK (judokit-android, no registry serves it): a transaction amount and its currency.
package com.judopay.judokit.android.model

class Amount internal constructor(val amount: String, val currency: Currency) {

    class Builder {
        private var amount: String? = null
        private var currency: Currency? = null

        fun setAmount(amount: String?) = apply { this.amount = amount }

        fun setCurrency(currency: Currency?) = apply { this.currency = currency }

        fun build(): Amount {
            val value = requireNotNull(amount?.takeIf { it.toBigDecimalOrNull() != null }) { "amount must be a decimal number" }
            return Amount(value, requireNotNull(currency) { "currency cannot be null" })
        }
    }
}
