/*
 * Adapts a suspending lambda to a FlowCollector of nullable values, passing each emitted value
 * straight to that lambda. Equality and hash code come from the wrapped function, so two adapters
 * around the same function are equal.
 */
package com.braritro.market.view.goodsRanking

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

import kotlinx.coroutines.flow.FlowCollector

internal class FunctionFlowCollector(private val function: suspend (Any?) -> Unit) : FlowCollector<Any?>,
    FunctionAdapter {
    /** 将收到的值交给包装的挂起函数处理 */
    override suspend fun emit(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        // The other object must be both a FlowCollector and a FunctionAdapter, so an object that
        // is only one of these is never equal.
        if (other !is FlowCollector<*> || other !is FunctionAdapter) {
            return false
        } else {
            return this.getFunctionDelegate() == other.getFunctionDelegate()
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
