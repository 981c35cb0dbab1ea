package com.braritro.market.view.feedv8.util

import com.braritro.market.model.FeedGoods

/** Goods links: which links the goods lookup takes, and the goods already looked up for a link. */
object ColorUtils {
    private val goodsByUrl = HashMap<String, FeedGoods>()

    /** A web link (of a shop's item page). */
    @JvmStatic
    fun isValidGoodsUrl(text: String): Boolean = Regex("^https?://\\S+$").matches(text.trim())

    @JvmStatic
    fun saveGoods(url: String, goods: FeedGoods) {
        goodsByUrl[url] = goods
    }

    @JvmStatic
    fun getGoods(url: String): FeedGoods? = goodsByUrl[url]
}
