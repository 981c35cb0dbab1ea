/*
 * Builds a cold flow that emits after initialDelay and then after each period until cancelled;
 * each collector runs its own loop.
 */
package com.braritro.market.view.teenager

import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun tickerFlow(
    period: Duration,
    initialDelay: Duration = Duration.ZERO,
): Flow<Unit> {
    return flow {
        delay(initialDelay)
        emit(Unit)
        while (true) {
            // The delay starts after the collector handles the previous emission, so ticks drift
            // by that handling time.
            delay(period)
            emit(Unit)
        }
    }
}
