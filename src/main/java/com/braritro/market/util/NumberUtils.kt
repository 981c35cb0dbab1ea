package com.braritro.market.util

/** Counts as the lists show them: up to 9999 as they are, then in 万 (tens of thousands). */
object NumberUtils {
    @JvmStatic
    fun format(count: Int): String =
        if (count < 10000) count.toString() else String.format("%.1f万", count / 10000f).replace(".0万", "万")
}
