/*
 * Completes a card's 3-D Secure check and acts on the resulting receipt. The closure runs as a
 * suspending block. It builds an API service from ApplicationInstance.instance and
 * ProfileController.judo, awaits complete3dSecure for the stored reference and verification
 * result, then hands the receipt to the handler on the main thread. The handler starts the token
 * save flow only when the receipt carries a card token. Both globals must be set before invoke, or
 * the !! accesses throw.
 */
package com.ralvirex.premiumapp3.services

import app.model.StringHolder
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.feed.SaveJudoPayCreditCardUsingToken
import com.jalvibex.library.Jalvibex
import com.judopay.judokit.android.api.factory.JudoApiServiceFactory
import com.judopay.judokit.android.api.model.response.CardVerificationResult
import com.judopay.judokit.android.api.model.response.JudoApiCallResult
import com.judopay.judokit.android.api.model.response.Receipt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.await

class ProfileControllerComplete3DSecureClosure(
    private val reference: String,
    private val verificationResult: CardVerificationResult
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A new API service is created on every invocation, configured from the current
        // ProfileController.judo.
        val api = JudoApiServiceFactory.createApiService(ApplicationInstance.instance!!, ProfileController.judo!!)
        val response = api.complete3dSecure(reference, verificationResult).await()
        withContext(Dispatchers.Main) {
            handleComplete3DSecureResult(response)
        }
    }
}

private fun handleComplete3DSecureResult(result: JudoApiCallResult<Receipt>) {
    // The indicator is dismissed first, so every outcome clears it, including failures; only the
    // token branch shows it again.
    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
    Jalvibex.log(result::class.java.simpleName)
    when (result) {
        is JudoApiCallResult.Success -> {
            val paymentReceipt = result.data
            if (paymentReceipt != null) {
                // The null-safe chain yields null when cardDetails or token is missing, and null
                // == false is false. So a missing card, a missing token or a blank token all take
                // the message branch.
                if (paymentReceipt.cardDetails?.token?.isNullOrBlank() == false) {
                    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                    SaveJudoPayCreditCardUsingToken.perform(paymentReceipt)
                } else {
                    StringHolder(paymentReceipt.message)
                }
            } else {
                StringHolder()
            }
        }
        else -> StringHolder()
    }
}
