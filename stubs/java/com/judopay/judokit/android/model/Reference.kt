// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the consumer and payment references of a transaction.
package com.judopay.judokit.android.model

import android.os.Bundle
import java.util.UUID

class Reference internal constructor(
    val consumerReference: String,
    val paymentReference: String,
    val metaData: Bundle?
) {
    class Builder {
        private var consumerReference: String? = null
        private var paymentReference: String? = null
        private var metaData: Bundle? = null

        fun setConsumerReference(consumerReference: String?) = apply { this.consumerReference = consumerReference }

        fun build(): Reference {
            val consumer = requireNotNull(consumerReference?.takeIf { it.isNotBlank() }) { "consumerReference cannot be empty" }
            return Reference(consumer, paymentReference ?: UUID.randomUUID().toString(), metaData)
        }
    }
}
