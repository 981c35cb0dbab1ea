package com.braritro.market.viewholder

/** The colours of the first three ranks of a hot list: red, orange and yellow. */
object RankingHelper {
    @JvmStatic
    fun titleArgb(): Int = 0xFFF44336.toInt()

    @JvmStatic
    fun hotNumArgb(): Int = 0xFFF57C00.toInt()

    @JvmStatic
    fun rankArgb(): Int = 0xFFFFC107.toInt()
}
