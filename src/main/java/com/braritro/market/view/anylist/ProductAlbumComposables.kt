/*
 * Compose pieces for product lists. ProductAlbumItem draws one list from a ProductAlbumFeed as a
 * clickable card, falling back field by field when the preferred value is null.
 * AddProductOptionsSheet offers two ways to add a product, each handing control to its own
 * callback. Both read their colours from ThemeLocals.current.
 */
package com.braritro.market.view.anylist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.ProductAlbumFeed
import com.braritro.market.view.goodsRanking.ThemeLocals

/** The Compose parts of a product list (an anything list) in the lists of the app. */
object ProductAlbumComposables {

    /**
     * A product list's card: its title, the author (showAuthor), its text, and the logos of its
     * first products (a ladder: of its tiers); a tap opens the list's page.
     */
    @Composable
    fun ProductAlbumItem(feed: ProductAlbumFeed, showAuthor: Boolean) {
        val colors = ThemeLocals.current
        // The context is read during composition because the click lambda runs outside it and
        // can't read composition locals.
        val context = LocalContext.current
        val info = feed.productAlbumListInfo
        // Tier logos win whenever ladderInfoList is non-null, even if it is empty. Only a null
        // tier list falls back to the plain list's items, and with neither present the card shows
        // no logos.
        val logos = info?.ladderInfoList?.map { it.itemLogo } ?: info?.normalInfo?.albumItem?.map { it.itemLogo }.orEmpty()
        // The click uses feedId when it is set and the plain id only when feedId is null.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { ActionManagerCompat.openAlbum(context, feed.feedId ?: feed.id) }
                .padding(16.dp)
        ) {
            // messageTitle wins; a null one falls back to title, and a null title to an empty
            // string.
            Text(feed.messageTitle ?: feed.title.orEmpty(), color = colors.textPrimary, fontSize = 16.sp,
                fontWeight = FontWeight.Medium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            val author = feed.displayUserName
            // The author line needs both the showAuthor flag and a non-empty name.
            if (showAuthor && !author.isNullOrEmpty()) {
                Text(author, color = colors.textSecondary, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
            }
            // The description is used only when message is null, not when it is empty. So a
            // message of "" with a description of "x" shows no body text.
            val message = feed.message ?: feed.description
            if (!message.isNullOrEmpty()) {
                Text(message, color = colors.textSecondary, fontSize = 14.sp, maxLines = 3, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 6.dp))
            }
            if (logos.isNotEmpty()) {
                Row(modifier = Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // At most five logos are drawn; a list with eight products shows its first
                    // five.
                    for (logo in logos.take(5)) {
                        AsyncImage(model = logo, contentDescription = null, contentScale = ContentScale.Crop,
                            modifier = Modifier.size(48.dp).clip(RoundedCornerShape(6.dp)))
                    }
                }
            }
            // With list info present, its total count is used; without it, the feed's itemNum is
            // used.
            val count = info?.getTotalCount() ?: feed.itemNum
            Text("共${count}个产品", color = colors.textHint, fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp))
        }
    }
}

/** How a product is added to a list: one of the user's own (the form), or one of the product library. */
@Composable
fun AddProductOptionsSheet(onCustomProduct: () -> Unit, onLibraryProduct: () -> Unit) {
    val colors = ThemeLocals.current
    // Each option is a full-width row whose whole padded area is clickable; the sheet only calls
    // back and takes no other action.
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text("添加自定义产品", color = colors.textPrimary, fontSize = 16.sp,
            modifier = Modifier.fillMaxWidth().clickable(onClick = onCustomProduct).padding(16.dp))
        Text("从产品库添加", color = colors.textPrimary, fontSize = 16.sp,
            modifier = Modifier.fillMaxWidth().clickable(onClick = onLibraryProduct).padding(16.dp))
    }
}
