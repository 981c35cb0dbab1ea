/*
 * Draws one selectable, pill-shaped tab from an Entity's title, using colours from ThemeLocals,
 * and a tap hands the entity back to onClick.
 */
package com.braritro.market.view.node.prodcut

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.model.Entity
import com.braritro.market.view.goodsRanking.ThemeLocals

/** A capsule tab of a linked goods list: the entity's title, in the accent colour when selected. */
@Composable
fun TabCapsulePublic(entity: Entity, isSelect: Boolean, onClick: (Entity) -> Unit) {
    val colors = ThemeLocals.current
    // The modifier order matters. The first 4 dp padding falls outside the pill and spaces the
    // tabs apart. The clip to 50 percent corners shapes both the background and the tap area. The
    // last padding is the pill's inner space around the text.
    Text(
        text = entity.title.orEmpty(),
        fontSize = 13.sp,
        color = if (isSelect) colors.accentColor else colors.textPrimary,
        modifier = Modifier
            .padding(horizontal = 4.dp)
            .clip(RoundedCornerShape(50))
            .background(if (isSelect) colors.accentColor.copy(alpha = 0.1f) else colors.background)
            .clickable { onClick(entity) }
            .padding(horizontal = 12.dp, vertical = 6.dp)
    )
}
