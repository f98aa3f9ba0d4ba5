// Stand-in for the Judopay SDK (judokit-android, no registry serves it): the outcome of a Judopay API call.
package com.judopay.judokit.android.api.model.response

sealed class JudoApiCallResult<out T> {

    class Success<T>(val data: T?) : JudoApiCallResult<T>()

    class Failure(val statusCode: Int, val message: String?) : JudoApiCallResult<Nothing>()
}
