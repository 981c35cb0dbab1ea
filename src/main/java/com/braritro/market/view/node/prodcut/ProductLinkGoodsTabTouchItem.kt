/*
 * Reads the tab entity at an index and always returns null; an out-of-range index throws.
 */
package com.braritro.market.view.node.prodcut

import com.braritro.market.model.Entity

private class ProductLinkGoodsTabTouchItem(
    private val items: List<Entity>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
