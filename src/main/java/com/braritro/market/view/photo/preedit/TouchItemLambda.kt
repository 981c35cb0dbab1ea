/*
 * Returns a null content type for each index and throws on an out-of-range index.
 */
package com.braritro.market.view.photo.preedit

internal class TouchItemLambda(
    private val list: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // 只访问元素，内容类型始终为 null
        list[index]
        return null
    }
}
