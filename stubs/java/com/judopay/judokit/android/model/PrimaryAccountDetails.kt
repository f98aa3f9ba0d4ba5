// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the primary account holder details some merchants send.
package com.judopay.judokit.android.model

class PrimaryAccountDetails(
    val name: String? = null,
    val accountNumber: String? = null,
    val dateOfBirth: String? = null,
    val postCode: String? = null
)
