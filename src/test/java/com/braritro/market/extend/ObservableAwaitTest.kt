package com.braritro.market.extend

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import rx.Observable

class ObservableAwaitTest {

    /** Awaiting a stream gives its first value; a stream that ends empty ends the await with an error. */
    @Test
    fun awaitGivesTheFirstValueAndFailsOnAnEmptyStream() = runBlocking {
        assertEquals("a", Observable.just("a", "b").await())
        val failure = withTimeoutOrNull(5000) { runCatching { Observable.empty<String>().await() }.exceptionOrNull() }
        assertTrue(failure is NoSuchElementException)
    }
}
