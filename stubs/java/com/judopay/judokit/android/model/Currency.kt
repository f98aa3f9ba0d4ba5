// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the ISO 4217 currencies Judopay accepts.
package com.judopay.judokit.android.model

enum class Currency {
    AED, AUD, BRL, CAD, CHF, CZK, DKK, EUR, GBP, HKD, HUF, JPY, NOK, NZD, PLN, QAR, SAR, SEK, SGD, USD, ZAR
}
