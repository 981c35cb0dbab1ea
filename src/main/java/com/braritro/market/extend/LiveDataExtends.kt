package com.braritro.market.extend

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Wraps initValue in a MutableStateHolder; T must be non-null.
 */
fun <T : Any> toStateFlow(initValue: T): MutableStateHolder<T> = MutableStateHolder(initValue)

// Calls action for each value that is an instance of clz; other values are skipped.
suspend fun <T, SUB> Flow<T>.onInstanceCollect(clz: Class<SUB>, action: suspend (SUB) -> Unit) {
    collect { value ->
        if (clz.isInstance(value)) {
            // The unchecked cast is backed by the isInstance check above.
            action(value as SUB)
        }
    }
}

/**
 * With the default action, matching values are ignored.
 */
suspend inline fun <T, reified SUB> Flow<T>.onInstanceCollect(noinline action: suspend (SUB) -> Unit = {}) =
    onInstanceCollect(SUB::class.java, action)

// Calls action for values that are instances of clazz and passes all other values downstream.
fun <T, SUB> Flow<T>.onInstanceAndFilter(clazz: Class<SUB>, action: suspend (SUB) -> Unit) =
    flow {
        // Matching values go to action only and are not emitted.
        collect { value ->
            if (clazz.isInstance(value)) {
                action(value as SUB)
            } else {
                emit(value)
            }
        }
    }

/**
 * With the default action, this removes SUB values from the flow.
 */
inline fun <T, reified SUB> Flow<T>.onInstanceAndFilter(noinline action: suspend (SUB) -> Unit = {}) =
    onInstanceAndFilter(SUB::class.java, action)
