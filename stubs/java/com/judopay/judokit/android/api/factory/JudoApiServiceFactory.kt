// Stand-in for the Judopay SDK (judokit-android, no registry serves it): builds the Judopay API client against the card gateway named by the app.gatewayUrl setting.
package com.judopay.judokit.android.api.factory

import android.content.Context
import com.judopay.judokit.android.Judo
import com.judopay.judokit.android.api.JudoApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object JudoApiServiceFactory {

    private const val API_VERSION = "6.0.0"

    @JvmStatic
    fun createApiService(context: Context, judo: Judo): JudoApiService {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .headers(judo.authorization.headers)
                        .header("Api-Version", API_VERSION)
                        .header("Accept", "application/json")
                        .header("User-Agent", "judokit-android ${context.packageName}")
                        .build()
                )
            }
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl(judo))
            .client(client)
            .addCallAdapterFactory(JudoApiCallResultCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(JudoApiService::class.java)
    }

    /**
     * Unlike judokit, which targets Judopay's own sandbox or live API hosts, this stub appends
     * /judo/sandbox/ or /judo/live/ to app.gatewayUrl and throws when that property is unset.
     */
    private fun baseUrl(judo: Judo): String {
        val gateway = System.getProperty("app.gatewayUrl")?.takeIf { it.isNotEmpty() }
            ?: error("app.gatewayUrl is not set")
        return gateway.trimEnd('/') + if (judo.isSandboxed) "/judo/sandbox/" else "/judo/live/"
    }
}
