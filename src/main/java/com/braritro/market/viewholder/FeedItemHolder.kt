package com.braritro.market.viewholder

/** A feed's row that reports being seen (source: the list, index: the place in it). */
interface FeedItemHolder {
    fun trackExposure(source: String, index: Int)
}
