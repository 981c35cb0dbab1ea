package com.braritro.market.network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The app's OkHttp clients. The API client carries the login cookies and extra post fields, logs
 * the exchanges that RequestResponseManager asks for and reports each request to
 * NetworkFlowInterceptor.
 */
class HttpClientFactory private constructor() {

    val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    val coolMarketHttpClient: OkHttpClient by lazy {
        httpClient.newBuilder()
            .addInterceptor(CookieInterceptor)
            .addInterceptor(ExtraPostFieldInterceptor)
            .addInterceptor(RequestResponseInterceptor())
            .addInterceptor(NetworkFlowInterceptor.createInterceptor())
            .build()
    }

    /** Answers redirects as they come, so callers can follow them one by one. */
    val redirectUrlHttpClient: OkHttpClient by lazy {
        httpClient.newBuilder().followRedirects(false).followSslRedirects(false).build()
    }

    val downloadHttpClient: OkHttpClient by lazy {
        httpClient.newBuilder().readTimeout(60, TimeUnit.SECONDS).build()
    }

    /** The client that loads videos (live photos), with the downloads' longer read timeout. */
    val videoHttpClient: OkHttpClient get() = downloadHttpClient

    companion object {
        private val sInstance by lazy { HttpClientFactory() }

        @JvmStatic
        fun getInstance(): HttpClientFactory = sInstance
    }
}
