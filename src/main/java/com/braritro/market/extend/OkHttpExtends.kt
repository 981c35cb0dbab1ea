/*
 * Bridges three async styles: it exposes a coroutine Flow as an RxJava 1 Observable, suspends a
 * coroutine on an OkHttp Call, and suspends a coroutine on the first item of an Observable. Each
 * bridge passes cancellation across. Unsubscribing cancels the collecting job, and cancelling the
 * suspended coroutine cancels the call or unsubscribes.
 */
package com.braritro.market.extend

import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.Dispatchers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import rx.Emitter
import rx.Observable
import rx.functions.Action1

fun <T> Flow<T>.asObservable(
    context: CoroutineContext,
    backpressureMode: Emitter.BackpressureMode
): Observable<T> {
    // Each subscription runs its own collection of the flow, so every subscriber triggers a fresh
    // collect. backpressureMode decides how Rx handles items the subscriber has not requested yet.
    return Observable.create<T>({ emitter ->
        collectToEmitter(context, this, emitter)
    }, backpressureMode)
}

private fun <T> collectToEmitter(
    context: CoroutineContext,
    flow: Flow<T>,
    emitter: Emitter<T>
) {
    // Unconfined runs collection on the subscribing thread until the first suspension, unless
    // context supplies its own dispatcher, which then replaces it. ATOMIC keeps the job from being
    // cancelled before it starts, so the try block is entered even if unsubscribing happens at
    // once.
    val job = GlobalScope.launch(Dispatchers.Unconfined + context, CoroutineStart.ATOMIC) {
        try {
            flow.collect { value -> emitter.onNext(value) }
            emitter.onCompleted()
        } catch (e: Throwable) {
            // A cancellation, including the one cancelJob triggers on unsubscribe, ends the stream
            // normally instead of being reported as an error.
            if (e !is CancellationException)
                emitter.onError(e)
            else
                emitter.onCompleted()
        }
    }

    // With Unconfined, a short flow may already have finished before this runs; cancelling a
    // completed job has no effect.
    emitter.setCancellation { cancelJob(job) }
}

private fun cancelJob(deferred: Job) {
    deferred.cancel()
}

suspend fun Call.awaitResponse(): Response {
    return suspendCancellableCoroutine { continuation ->
        val callback = object : Callback {
            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }

            override fun onFailure(call: Call, e: IOException) {
                // Don't bother with resuming the continuation if it is already cancelled.
                if (continuation.isCancelled) return
                continuation.resumeWithException(e)
            }
        }

        enqueue(callback)

        // Cancelling the coroutine cancels the OkHttp call, which then reports through onFailure,
        // where the isCancelled check drops it.
        continuation.invokeOnCancellation {
            try {
                cancel()
            } catch (t: Throwable) {
                // Ignore cancel exception
                t.printStackTrace()
            }
        }
    }
}

suspend fun <T> Observable<T>.await(): T {
    return suspendCancellableCoroutine { continuation ->
        val successBlock = { t: T -> continuation.resume(t) }
        // first() takes one value and ends an empty stream with NoSuchElementException.
        val subscription = first().subscribe(
            Action1(successBlock),
            Action1<Throwable> { t ->
                if (continuation.isCancelled) return@Action1
                continuation.resumeWithException(t)
                Unit
            })

        // Cancelling the coroutine unsubscribes from the Observable; an error arriving after that
        // is skipped by the isCancelled check.
        continuation.invokeOnCancellation {
            try {
                subscription.unsubscribe()
            } catch (t: Throwable) {
                // Ignore cancel exception
                t.printStackTrace()
            }
        }
    }
}
