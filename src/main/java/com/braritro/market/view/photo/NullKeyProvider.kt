/*
 * A function that ignores its argument and always returns null.
 */
package com.braritro.market.view.photo

object NullKeyProvider : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
