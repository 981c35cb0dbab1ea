/*
 * Each request through the created interceptor posts its URL to a shared channel and then proceeds
 * unchanged. The channel buffers one URL and drops newer ones while that one is unread, so trySend
 * never blocks a request.
 */
package com.braritro.market.network

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import okhttp3.Interceptor

object NetworkFlowInterceptor {
    val notStableRequestChannel = Channel<String>(
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    fun createInterceptor(): Interceptor {
        return Interceptor { chain ->
            notStableRequestChannel.trySend(chain.request().url.toString())
            chain.proceed(chain.request())
        }
    }
}
