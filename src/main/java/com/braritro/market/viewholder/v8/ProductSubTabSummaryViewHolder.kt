/*
 * Renders a product sub-tab summary card's benchmark scores with Jetpack Compose inside a
 * data-binding view holder. renderCompose casts the bound item to both EntityCard and Entity,
 * reads score and count strings from the entity's extras, and then picks a composable by
 * entityTemplate. The "subTabFeedCard1" path passes one score and count straight to a blurred
 * ScoreBar. The "subTabFeedCard2" path first packs four benchmark score/count pairs into a JSON
 * string with buildScoreJson and hands that string to a blurred SingleScore. Both paths wrap their
 * content in ContentComposition.
 */
package com.braritro.market.viewholder.v8

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import com.braritro.market.extend.getExtraString
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.view.goodsRanking.ContentComposition
import com.braritro.market.viewholder.compose.BindingComposeViewHolder
import org.json.JSONObject
import score.ScoreBar
import score.SingleScore

class ProductSubTabSummaryViewHolder(
    itemView: View,
    component: DataBindingComponent,
): BindingComposeViewHolder(
    itemView,
    component,
) {
    companion object {
        /**
         * Evaluated once, when the companion object is first initialized, so every instance of
         * this holder sees the same id.
         */
        private val ViewId = View.generateViewId()
    }

    /**
     * Wraps the ScoreBar path in ContentComposition and passes both strings through unchanged.
     */
    @Composable
    private fun ComposeFeedScore1(geekBenchScore: String, geekBenchScoreCount: String) = ContentComposition {
        ComposeScoreBar(geekBenchScore, geekBenchScoreCount)
    }

    @Composable
    private fun ComposeScoreBar(score: String, count: String) = ScoreBar(score, count, showBlur = true)

    /**
     * Wraps the SingleScore path in ContentComposition; here the single string carries the JSON
     * built by buildScoreJson, not a plain number.
     */
    @Composable
    private fun ComposeFeedScore2(score: String) = ContentComposition {
        ComposeFeedScoreSingle(score)
    }

    @Composable
    private fun ComposeFeedScoreSingle(score: String) = SingleScore(score, showBlur = true)

    // Only positive scores and non-empty counts are written to the JSON.
    private fun buildScoreJson(
        aututuScore: String,
        aututuScoreCount: String,
        threeDMarkScore: String,
        threeDMarkScoreCount: String,
        geekBenchSingleScore: String,
        geekBenchSingleScoreCount: String,
        geekBenchMultiScore: String,
        geekBenchMultiScoreCount: String,
    ): String {
        // Scores are parsed with toIntOrNull and stored as JSON numbers, while counts are stored
        // as the raw strings. For example, aututuScore "1200" with count "35" gives
        // {"antutu_score":1200,"aututuScoreCount":"35"}. A score of "0", "-5" or "n/a" adds no
        // key, and if every input is filtered out the result is "{}".
        return JSONObject().apply {
            aututuScore.toIntOrNull()?.let {
                if (it > 0) put("antutu_score", it)
            }
            if (aututuScoreCount.isNotEmpty()) put("aututuScoreCount", aututuScoreCount)
            threeDMarkScore.toIntOrNull()?.let {
                if (it > 0) put("3d_mark_score", it)
            }
            if (threeDMarkScoreCount.isNotEmpty()) put("3dMarkScoreCount", threeDMarkScoreCount)
            geekBenchSingleScore.toIntOrNull()?.let {
                if (it > 0) put("geek_bench_single_score", it)
            }
            if (geekBenchSingleScoreCount.isNotEmpty()) put("geekBenchSingleScoreCount", geekBenchSingleScoreCount)
            geekBenchMultiScore.toIntOrNull()?.let {
                if (it > 0) put("geek_bench_multi_score", it)
            }
            if (geekBenchMultiScoreCount.isNotEmpty()) put("geekBenchMultiScoreCount", geekBenchMultiScoreCount)
        }.toString()
    }

    override fun renderCompose(composeView: ComposeView, data: Any?) {
        // Both casts apply to the same object, so data must be an instance of both EntityCard and
        // Entity. A null or any other type throws here, before any extras are read.
        val entity = (data as EntityCard)
        val subItem = (data as Entity)
        // All ten extras are read before the template is checked. The card1 path uses only avgData
        // and countData, and the card2 path uses only the eight benchmark-specific keys.
        val geekBenchScore = subItem.getExtraString("avgData", "")
        val geekBenchScoreCount = subItem.getExtraString("countData", "")
        val aututuScore = subItem.getExtraString("aututu_score_avg", "")
        val aututuScoreCount = subItem.getExtraString("aututu_score_count", "")
        val threeMarkScore = subItem.getExtraString("3d_mark_score_avg", "")
        val threeMarkScoreCount = subItem.getExtraString("3d_mark_score_count", "")
        val geekbenchSingleCoreScore = subItem.getExtraString("geek_bench_single_score_avg", "")
        val geekbenchSingleCoreScoreCount = subItem.getExtraString("geek_bench_single_score_count", "")
        val geekbenchMultiCoreScore = subItem.getExtraString("geek_bench_multi_score_avg", "")
        val geekbenchMultiCoreScoreCount = subItem.getExtraString("geek_bench_multi_score_count", "")

        // Only these two template values call setContent, so for any other template this method
        // leaves the ComposeView's existing content as it was.
        when (entity.entityTemplate) {
            "subTabFeedCard1" -> composeView.setContent {
                ComposeFeedScore1(
                    geekBenchScore,
                    geekBenchScoreCount,
                )
            }
            "subTabFeedCard2" -> {
                // The JSON is built outside the setContent lambda, so it is computed once per bind
                // and the lambda only captures the finished string.
                val json = buildScoreJson(
                    aututuScore = aututuScore,
                    aututuScoreCount = aututuScoreCount,
                    threeDMarkScore = threeMarkScore,
                    threeDMarkScoreCount = threeMarkScoreCount,
                    geekBenchSingleScore = geekbenchSingleCoreScore,
                    geekBenchSingleScoreCount = geekbenchSingleCoreScoreCount,
                    geekBenchMultiScore = geekbenchMultiCoreScore,
                    geekBenchMultiScoreCount = geekbenchMultiCoreScoreCount,
                )
                composeView.setContent {
                    ComposeFeedScore2(
                        score = json,
                    )
                }
            }
        }
    }
}
