// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the Judo configuration the app builds and its API calls read.
package com.judopay.judokit.android

import com.judopay.judokit.android.api.model.BasicAuthorization
import com.judopay.judokit.android.api.model.request.Address
import com.judopay.judokit.android.model.Amount
import com.judopay.judokit.android.model.PaymentWidgetType
import com.judopay.judokit.android.model.PrimaryAccountDetails
import com.judopay.judokit.android.model.Reference

class Judo internal constructor(
    val judoId: String,
    val authorization: BasicAuthorization,
    val isSandboxed: Boolean,
    val amount: Amount,
    val reference: Reference,
    val paymentWidgetType: PaymentWidgetType,
    val primaryAccountDetails: PrimaryAccountDetails? = null,
    val address: Address? = null
) {
    class Builder(private val paymentWidgetType: PaymentWidgetType) {
        private var judoId: String? = null
        private var authorization: BasicAuthorization? = null
        private var isSandboxed: Boolean? = null
        private var amount: Amount? = null
        private var reference: Reference? = null

        fun setJudoId(id: String?) = apply { this.judoId = id }

        fun setAuthorization(authorization: BasicAuthorization?) = apply { this.authorization = authorization }

        fun setIsSandboxed(isSandboxed: Boolean?) = apply { this.isSandboxed = isSandboxed }

        fun setAmount(amount: Amount?) = apply { this.amount = amount }

        fun setReference(reference: Reference?) = apply { this.reference = reference }

        fun build(): Judo {
            val id = requireNotNull(judoId?.takeIf { it.isNotBlank() }) { "judoId cannot be empty" }
            return Judo(
                judoId = id,
                authorization = requireNotNull(authorization) { "authorization cannot be null" },
                isSandboxed = isSandboxed ?: false,
                amount = requireNotNull(amount) { "amount cannot be null" },
                reference = requireNotNull(reference) { "reference cannot be null" },
                paymentWidgetType = paymentWidgetType
            )
        }
    }
}
