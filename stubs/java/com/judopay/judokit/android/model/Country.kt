// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the billing countries its address verification knows.
package com.judopay.judokit.android.model

enum class Country {
    GB, US, CA, OTHER
}

fun getDisplayName(country: Country): String = when (country) {
    Country.GB -> "United Kingdom"
    Country.US -> "United States"
    Country.CA -> "Canada"
    Country.OTHER -> "Other"
}
