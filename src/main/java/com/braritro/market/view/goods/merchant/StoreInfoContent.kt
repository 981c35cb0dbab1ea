/*
 * Lays out a store head as a row of a rounded cover and a column of white texts, for a dark
 * background chosen by the caller. withAlpha clamps alpha to 0..1 and scales it to 0..255 before
 * setting it; for example, 0.5 gives 127 and 1.5 gives 255.
 */
package com.braritro.market.view.goods.merchant

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/** The head of a user's store: its cover, name, description and how many goods it has. */
@Composable
fun StoreInfoContent(cover: String, storeName: String, description: String, goodsCount: Int) {
    // 16dp of padding on every side, with the cover and the texts centred on each other
    // vertically.
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // Coil loads the cover asynchronously and crops it to fill a 64dp square with 8dp corners.
        // With a null description, screen readers skip the image.
        AsyncImage(model = cover, contentDescription = null, contentScale = ContentScale.Crop,
            modifier = Modifier.size(64.dp).clip(RoundedCornerShape(8.dp)))
        Column(modifier = Modifier.padding(start = 12.dp)) {
            Text(storeName, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // A long description is cut to two lines.
            Text(description, color = Color.White.copy(alpha = 0.8f), fontSize = 13.sp, maxLines = 2)
            // The count comes before a fixed unit label; for example, 5 shows as "5件商品".
            Text("${goodsCount}件商品", color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp)
        }
    }
}

/** The colour with its alpha set (0 clear, 1 opaque). */
fun withAlpha(color: Int, alpha: Float): Int =
    androidx.core.graphics.ColorUtils.setAlphaComponent(color, (alpha.coerceIn(0f, 1f) * 255).toInt())
