package com.braritro.market.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard

/**
 * The ranks of a list's rows: a ranking (an entity whose template names a rank) shows each row's
 * place, from 0, with the badge colours of the first three.
 */
class RankingHelper(private val holder: RecyclerView.ViewHolder) {

    /** Whether the card is a ranking, whose nodes show their places. */
    fun isRankingCard(card: EntityCard): Boolean = isRanking(card)

    /** The badge colour of a 1-based place: gold, silver and bronze, then grey. */
    fun rankLabel(rank: Int): Int = when (rank) {
        1 -> 0xFFFFB300.toInt()
        2 -> 0xFF90A4AE.toInt()
        3 -> 0xFFBF8A5B.toInt()
        else -> 0xFFBDBDBD.toInt()
    }

    /** The 0-based place of the holder's row in a ranking, else -1. */
    fun getRank(data: Any?): Int = if (data is Entity && isRanking(data)) holder.bindingAdapterPosition else -1

    fun rankOf(data: Any?): Int = getRank(data)

    fun getRankingIndex(data: Any?): Int = getRank(data)

    /** The badge colour of a 1-based place; places after the tenth get no badge. */
    fun getRankingColor(rank: Int): Int? = if (rank in 1..10) rankLabel(rank) else null

    private fun isRanking(entity: Entity) = entity.entityTemplate?.contains("rank", ignoreCase = true) == true

    /** The colours of the first three ranks of a hot list: red, orange and yellow. */
    companion object {
        /** The face of the rank numbers. */
        @JvmStatic
        val typeface: android.graphics.Typeface get() = android.graphics.Typeface.DEFAULT_BOLD

        @JvmStatic
        fun titleArgb(): Int = 0xFFF44336.toInt()

        @JvmStatic
        fun hotNumArgb(): Int = 0xFFF57C00.toInt()

        @JvmStatic
        fun rankArgb(): Int = 0xFFFFC107.toInt()
    }
}

/** The ranking helper of a row's holder. */
object RankingHelperProvider {
    @JvmStatic
    fun provideHelper(holder: RecyclerView.ViewHolder): RankingHelper = RankingHelper(holder)

    @JvmStatic
    fun from(holder: RecyclerView.ViewHolder): RankingHelper = RankingHelper(holder)
}
