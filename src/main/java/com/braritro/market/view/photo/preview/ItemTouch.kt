/*
 * Reads items at the given index so out-of-range indices throw, then always returns null.
 */
package com.braritro.market.view.photo.preview

class ItemTouch<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return touchItem(index)
    }

    fun touchItem(i: Int): Any? {

        // 仅访问元素以检查索引，不提供内容类型
        items[i]
        return null
    }
}
