package com.braritro.market.view.node.prodcut

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.view.goodsRanking.CoolapkImage
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.goodsRanking.model.GoodsRankingItem

/** How a goods row is drawn: FAKE_APPBAR, the rows of the sheet under a node's linked goods bar. */
enum class GoodsItemDisplayStyle { FAKE_APPBAR }

/**
 * A goods row: picture, title and price; a tap opens the goods' link, with the source and the
 * caller's extras (extraClickAction turns the link's click action into the one sent).
 */
@Composable
fun GoodsItem(
    modifier: Modifier,
    displayStyle: GoodsItemDisplayStyle,
    price: String,
    item: GoodsRankingItem,
    attachSourceType: String,
    extraClickAction: (String) -> String,
) {
    val context = LocalContext.current
    val colors = ThemeLocals.current
    Row(
        modifier = modifier
            .clickable { ActionManagerCompat.openUrl(context, extraClickAction("${item.url}${if ('?' in item.url) '&' else '?'}from=$attachSourceType")) }
            .padding(end = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CoolapkImage(Modifier.size(64.dp).clip(RoundedCornerShape(8.dp)), url = item.imageUrl)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(item.title, color = colors.textPrimary, fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(price, color = colors.accentColor, fontSize = 14.sp)
        }
    }
}
