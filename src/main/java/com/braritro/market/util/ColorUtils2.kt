package com.braritro.market.util

import android.content.Context
import com.braritro.market.AppHolder
import com.braritro.market.model.FeedGoods

/** The goods picked lately (their ids, newest first), which a picker can offer again. */
object ColorUtils2 {
    private const val PREFS = "recent_goods"
    private const val MAX = 20

    /** The colour between start and end at fraction (0: start, 1: end). */
    @JvmStatic
    fun evaluate(fraction: Float, start: Int, end: Int): Int = ColorUtils.evaluate(fraction, start, end)

    @JvmStatic
    fun recordGoods(goods: FeedGoods) {
        val id = goods.id ?: return
        val prefs = AppHolder.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val ids = (listOf(id) + prefs.getString("ids", "").orEmpty().split(',').filter { it.isNotEmpty() && it != id }).take(MAX)
        prefs.edit().putString("ids", ids.joinToString(",")).apply()
    }
}
