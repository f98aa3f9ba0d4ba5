// Stand-in for the Judopay SDK (judokit-android, no registry serves it): wraps each Judopay answer, or its failure, in a JudoApiCallResult.
package com.judopay.judokit.android.api.factory

import com.judopay.judokit.android.api.model.response.JudoApiCallResult
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class JudoApiCallResultCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != JudoApiCallResult::class.java || resultType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, resultType)

        return object : CallAdapter<Any, Call<JudoApiCallResult<Any>>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Call<JudoApiCallResult<Any>> = JudoApiCall(call)
        }
    }
}

private class JudoApiCall<T>(private val delegate: Call<T>) : Call<JudoApiCallResult<T>> {

    override fun enqueue(callback: Callback<JudoApiCallResult<T>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                callback.onResponse(this@JudoApiCall, Response.success(toResult(response)))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                callback.onResponse(this@JudoApiCall, Response.success(JudoApiCallResult.Failure(-1, t.message)))
            }
        })
    }

    override fun execute(): Response<JudoApiCallResult<T>> = try {
        Response.success(toResult(delegate.execute()))
    } catch (e: IOException) {
        Response.success(JudoApiCallResult.Failure(-1, e.message))
    }

    private fun toResult(response: Response<T>): JudoApiCallResult<T> =
        if (response.isSuccessful) {
            JudoApiCallResult.Success(response.body())
        } else {
            JudoApiCallResult.Failure(response.code(), response.errorBody()?.string())
        }

    override fun clone(): Call<JudoApiCallResult<T>> = JudoApiCall(delegate.clone())

    override fun isExecuted() = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled() = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
