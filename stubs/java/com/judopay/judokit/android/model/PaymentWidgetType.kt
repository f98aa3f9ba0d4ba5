// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the kind of transaction a Judo configuration is for.
package com.judopay.judokit.android.model

enum class PaymentWidgetType {
    CARD_PAYMENT
}
