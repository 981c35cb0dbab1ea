/*
 * Renders one 60dp rounded image cell per label in a lazy list. Tapping a cell opens the photo
 * viewer on the selection's image URLs, starting at that label's position among the options.
 */
package com.braritro.market.view.goodsRanking

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.goodsRanking.model.RankingGoodsDetail

private class RankingItemContent(
    private val labels: List<String>,
    private val context: Context,
    private val selection: RankingGoodsDetail,
    private val options: List<String>,
) {
    /**
     * The index must lie within labels. The start position is indexOf in options, which is -1 when
     * the label is not there.
     */
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        val label = labels[index]
        NetworkImage(
            Modifier
                .size(60.dp)
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // The !! throws if no activity can be found behind the context.
                    val the = ContextUtils.getActivity(context)!!
                    ActionManagerCompat.startPhotoViewActivity(
                        the,
                        selection.imageUrls.toTypedArray(),
                        options.toTypedArray(),
                        options.indexOf(label)
                    )
                },
            label,
            ThemeLocals.localTheme.current.isDarkMode
        )
    }
}
