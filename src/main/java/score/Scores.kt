/*
 * Draws score cards in Compose, taking colours from LocalThemeColors, and each public composable
 * wraps its lines in ScoreBox for the shared padding and optional veil. ScoreBar shows one large
 * score with an optional count. SingleScore reads a JSON string and draws one labelled line for
 * each known benchmark key it finds.
 */
package score

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R
import com.braritro.market.view.goodsRanking.LocalThemeColors
import org.json.JSONObject

/** The box of a score: on a veiled (blurred-look) background when showBlur, else on the card's own. */
@Composable
private fun ScoreBox(showBlur: Boolean, content: @Composable () -> Unit) {
    val colors = LocalThemeColors.current
    val modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
    // The outer 16/8 dp padding comes before the background, so the veil is inset from the card's
    // edges, and the 12 dp padding after it keeps the text inside the veil.
    Column((if (showBlur) modifier.background(colors.divider, RoundedCornerShape(8.dp)) else modifier).padding(12.dp)) {
        content()
    }
}

/** One average score with the number of users it is taken from. */
@Composable
fun ScoreBar(score: String, count: String, showBlur: Boolean = false) = ScoreBox(showBlur) {
    val colors = LocalThemeColors.current
    // Bottom alignment lines the small count text up with the foot of the large score.
    Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(score, color = colors.textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        if (count.isNotEmpty()) Text(stringResource(R.string.score_count, count), color = colors.textSecondary, fontSize = 12.sp)
    }
}

/** The benchmark scores of a JSON of score keys and their count keys: one line for each score present. */
@Composable
fun SingleScore(json: String, showBlur: Boolean = false) = ScoreBox(showBlur) {
    val colors = LocalThemeColors.current
    // A string that isn't valid JSON becomes an empty object, so no line is drawn and only the box
    // remains.
    val data = runCatching { JSONObject(json) }.getOrDefault(JSONObject())
    // Lines follow this fixed order. Each triple holds the label, the score key and the count key,
    // and a score key missing from the JSON drops its line.
    listOf(
        Triple(R.string.score_antutu, "antutu_score", "aututuScoreCount"),
        Triple(R.string.score_3d_mark, "3d_mark_score", "3dMarkScoreCount"),
        Triple(R.string.score_geek_bench_single, "geek_bench_single_score", "geekBenchSingleScoreCount"),
        Triple(R.string.score_geek_bench_multi, "geek_bench_multi_score", "geekBenchMultiScoreCount"),
    ).filter { data.has(it.second) }.forEach { (name, scoreKey, countKey) ->
        Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(name), Modifier.weight(1f), color = colors.textSecondary, fontSize = 13.sp)
            // optInt gives 0 when the value can't be read as a number, and it cuts a decimal such
            // as "1234.7" down to 1234.
            Text(data.optInt(scoreKey).toString(), color = colors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // The count is shown only when its key holds a non-empty value.
            data.optString(countKey).takeIf { it.isNotEmpty() }?.let {
                Text(stringResource(R.string.score_count, it), Modifier.padding(start = 8.dp), color = colors.textHint, fontSize = 11.sp)
            }
        }
    }
}
