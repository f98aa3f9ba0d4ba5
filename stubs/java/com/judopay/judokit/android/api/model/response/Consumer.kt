// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the consumer a receipt belongs to.
package com.judopay.judokit.android.api.model.response

class Consumer(
    val consumerToken: String? = null,
    val yourConsumerReference: String? = null
)
