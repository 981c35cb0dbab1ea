package com.braritro.market.viewholder

// Content type lambda for itemsIndexed(): reads the item and returns no content type
class SearchHotListContentType(val list: List<*>) : (Int) -> Any? {
    /**
     * Returns null for every index, so all rows share a single content type.
     */
    override operator fun invoke(index: Int): Any? {
        list[index]
        return null
    }
}
