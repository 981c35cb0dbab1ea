/*
 * A function object that ignores its argument and returns null every time.
 */
package com.braritro.market.view.goodsRanking

object NullResultFunction: Function1<Any?, Any?> {

    override fun invoke(argument: Any?): Nothing? {
        return null
    }
}
