// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the Judopay REST calls the app makes.
package com.judopay.judokit.android.api

import com.judopay.judokit.android.api.model.request.RegisterCardRequest
import com.judopay.judokit.android.api.model.response.CardVerificationResult
import com.judopay.judokit.android.api.model.response.JudoApiCallResult
import com.judopay.judokit.android.api.model.response.Receipt
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface JudoApiService {

    @POST("transactions/registercard")
    fun registerCard(@Body registerCardRequest: RegisterCardRequest): Call<JudoApiCallResult<Receipt>>

    @PUT("transactions/{receiptId}")
    fun complete3dSecure(
        @Path("receiptId") receiptId: String,
        @Body cardVerificationResult: CardVerificationResult
    ): Call<JudoApiCallResult<Receipt>>
}
