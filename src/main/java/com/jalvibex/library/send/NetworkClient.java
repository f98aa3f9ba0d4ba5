/*
 * Provides a shared Retrofit instance aimed at the server URL from the core preferences, rebuilt
 * whenever that URL changes. It uses an OkHttp client with 30-second connect, read and write
 * timeouts, plus a converter factory that serialises JsonSerializable request bodies and parses
 * responses through the library's JSON response converter.
 */
package com.jalvibex.library.send;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.json.retrofit.JsonRequestBodyConverter;
import com.jalvibex.library.json.retrofit.JsonResponseBodyConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class NetworkClient {
    private static final NetworkClient instance = new NetworkClient();

    private Retrofit retrofit;
    private String baseUrl;

    public static NetworkClient getInstance() {
        return instance;
    }

    /**
     * Throws IllegalStateException when no URL is set, even if an instance is cached. When the URL
     * changes from one value to another, the next call builds a new client and Retrofit, and later
     * calls with that URL reuse them.
     */
    public synchronized Retrofit getRetrofit() {
        String serverUrl = JalvibexCore.getInstance().getPreferences().getServerUrl();
        if (serverUrl == null) {
            throw new IllegalStateException("Jalvibex server URL is not configured");
        }
        if (retrofit == null || !serverUrl.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .client(client)
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
                            // Only raw Class types implementing JsonSerializable are accepted;
                            // returning null declines parameterized and other types, so Retrofit
                            // looks elsewhere for them.
                            return type instanceof Class && JsonSerializable.class.isAssignableFrom((Class<?>) type)
                                    ? new JsonRequestBodyConverter<>() : null;
                        }

                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            // Accepts any response type and passes the full Type so the converter
                            // can build the matching object.
                            return new JsonResponseBodyConverter<>(type);
                        }
                    })
                    .build();
            baseUrl = serverUrl;
        }
        return retrofit;
    }
}
