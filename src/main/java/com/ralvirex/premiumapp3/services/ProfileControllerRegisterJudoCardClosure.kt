/*
 * Registers a card typed in by the user. The closure builds a billing address, then a
 * RegisterCardRequest that combines the entered card fields with the payment reference, currency,
 * judo ID, amount and account details held in ProfileController.judo. It sends the request with
 * registerCard and handles the receipt on the main thread. A receipt that needs 3-D Secure is
 * wrapped in ReceiptData. Otherwise a card token starts the same save flow used after 3-D Secure
 * completion. ProfileController.judo and ApplicationInstance.instance must be set before invoke.
 */
package com.ralvirex.premiumapp3.services

import app.model.ReceiptData
import app.model.StringHolder
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.feed.SaveJudoPayCreditCardUsingToken
import com.jalvibex.library.Jalvibex
import com.judopay.judokit.android.api.factory.JudoApiServiceFactory
import com.judopay.judokit.android.api.model.request.Address
import com.judopay.judokit.android.api.model.request.RegisterCardRequest
import com.judopay.judokit.android.api.model.response.JudoApiCallResult
import com.judopay.judokit.android.api.model.response.Receipt
import com.judopay.judokit.android.model.Country
import com.judopay.judokit.android.model.getDisplayName
import com.judopay.judokit.android.toMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.await

class ProfileControllerRegisterJudoCardClosure(
    private val postCode: String?,
    private val countryCode: String?,
    private val cardNumber: String?,
    private val expiryDate: String?,
    private val cv2: String?,
    private val startDate: String?,
    private val issueNumber: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An explicit address is built only when both the postcode and the country are given. If
        // either is null, both entered values are dropped.
        val address = if (postCode != null && countryCode != null) {
            Address.Builder()
                    .setPostCode(postCode)
                    .setBillingCountry(
                        // Unknown country codes fall back to OTHER
                        try {
                            // valueOf matches enum constant names exactly, so a code with
                            // different letter case also throws and is caught below.
                            getDisplayName(Country.valueOf(countryCode))
                        } catch (e: Exception) {
                            getDisplayName(Country.OTHER)
                        }
                    )
                    .build()
        } else {
            // Falls back to the address configured on judo, or to an empty built address when judo
            // has none.
            ProfileController.judo!!.address ?: Address.Builder().build()
        }

        // Every identifying and monetary field comes from ProfileController.judo; only the card
        // data and the address come from the constructor. The request is marked as not unique.
        val request = RegisterCardRequest.Builder()
                .setUniqueRequest(false)
                .setYourPaymentReference(ProfileController.judo!!.reference.paymentReference)
                .setCurrency(ProfileController.judo!!.amount.currency.name)
                .setJudoId(ProfileController.judo!!.judoId)
                .setYourConsumerReference(ProfileController.judo!!.reference.consumerReference)
                .setYourPaymentMetaData(ProfileController.judo!!.reference.metaData?.toMap())
                .setAddress(address)
                .setCardNumber(cardNumber)
                .setExpiryDate(expiryDate)
                .setCv2(cv2)
                .setPrimaryAccountDetails(ProfileController.judo!!.primaryAccountDetails)
                .setAmount(ProfileController.judo!!.amount.amount)
                .apply {
                    // Start date and issue number are sent only as a pair. For example, a start
                    // date with an empty issue number sends neither.
                    if (!startDate.isNullOrEmpty() && !issueNumber.isNullOrEmpty()) {
                        setStartDate(startDate)
                                .setIssueNumber(issueNumber)
                    }
                }
                .build()

        val api = JudoApiServiceFactory.createApiService(ApplicationInstance.instance!!, ProfileController.judo!!)
        val result = api.registerCard(request).await()
        // The handler posts progress events and creates result objects, so it is moved to the main
        // dispatcher after the network await.
        withContext(Dispatchers.Main) {
            handleRegisterJudoCardResult(result)
        }
    }
}

private fun handleRegisterJudoCardResult(result: JudoApiCallResult<Receipt>) {
    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
    Jalvibex.log(result.javaClass.simpleName)
    when (result) {
        is JudoApiCallResult.Success -> {
            val paymentReceipt = result.data
            if (paymentReceipt != null) {
                // The 3-D Secure check comes before the token check, so a receipt that needs it
                // never reaches the save flow here.
                if (paymentReceipt.is3dSecureRequired()) {
                    ReceiptData(paymentReceipt)
                } else {
                    // A missing cardDetails or token makes the chain null, and null == false is
                    // false, so those cases fall through to the message branch.
                    if (paymentReceipt.cardDetails?.token?.isNullOrBlank() == false) {
                        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                        SaveJudoPayCreditCardUsingToken.perform(paymentReceipt)
                    } else {
                        StringHolder(paymentReceipt.message)
                    }
                }
            } else {
                StringHolder()
            }
        }
        else -> StringHolder()
    }
}
