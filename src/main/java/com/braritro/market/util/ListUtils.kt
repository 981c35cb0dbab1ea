/*
 * Null-safe for Java callers: a null collection counts as empty.
 */
package com.braritro.market.util

/** Null-safe checks of lists. */
object ListUtils {
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(list: Collection<*>?): Boolean = !list.isNullOrEmpty()
}
