/*
 * Suspend predicate that returns true only when the value is exactly zero.
 */
package com.braritro.market.view.goodsRanking

internal class ZeroCheckSuspend: suspend (Int) -> Boolean{
    override suspend fun invoke(value:Int): Boolean{
        return value==0
    }
}
