package com.braritro.market.imageloader

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The HTTP client that image loading goes through.
 */
object ImageLoaderClients {

    @JvmStatic
    fun createOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
}
