package com.braritro.market.view.node

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Feed
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.viewholder.GoodsCard

/** A feed as a card in a row of cards: its author and its text (an article its title); a tap opens the feed. */
@Composable
fun FeedCard(modifier: Modifier, feed: Feed) {
    val context = LocalContext.current
    NodeCard(modifier, { ActionManagerCompat.startActivityByUrl(context, feed.url) },
        feed.userName.orEmpty(), feed.messageTitle.takeUnless { it.isNullOrEmpty() } ?: feed.message.orEmpty())
}

/** A goods as a card in a row of cards: its title, price and shop; a tap opens its page. */
@Composable
fun FeedGoodsCard(modifier: Modifier, goods: GoodsCard) {
    val context = LocalContext.current
    NodeCard(modifier, { ActionManagerCompat.startActivityByUrl(context, goods.url) },
        goods.title, listOf(goods.price, goods.mallName).filter { it.isNotEmpty() }.joinToString("  "))
}

@Composable
private fun NodeCard(modifier: Modifier, onClick: () -> Unit, title: String, text: String) {
    val colors = LocalThemeColors.current
    Column(modifier.background(colors.cardBackground, RoundedCornerShape(8.dp)).clickable(onClick = onClick).padding(12.dp)) {
        Text(title, color = colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.W500, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(text, color = colors.textSecondary, fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 4.dp))
    }
}
