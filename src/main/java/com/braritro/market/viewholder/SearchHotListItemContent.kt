/*
 * Renders one row of the hot list inside a lazy list. User entities become a UserRow that opens
 * the profile; every other entity becomes a HotListRow with a rank badge, heat text and a tinted
 * badge background. The entities at firstEntityIndex and secondEntityIndex are highlighted rows
 * coloured from their own extras, while the rest are ranked by position in allEntities with those
 * two taken out. Derived values and click handlers are held with remember so recompositions reuse
 * them, and reading hotNumValue makes the row recompose when that state changes.
 */
package com.braritro.market.viewholder

import android.graphics.Color as AndroidColor
import android.text.TextUtils
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.getExtraString
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.Product
import com.braritro.market.model.Topic
import com.braritro.market.model.User

// Item content for itemsIndexed(entities) { index, entity -> ... }
class SearchHotListItemContent(
    val entities: List<Entity>,
    val card: EntityCard,
    val allEntities: List<Entity>,
    val firstEntityIndex: Int,
    val secondEntityIndex: Int,
    val hotNumValue: State<Float>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index is a position in entities; an entity typed "user" must be a User or the cast
        // throws.
        val entity = entities[index]
        if (entity.entityType == "user") {
            val user = entity as User
            val context = LocalContext.current
            val modifier = Modifier.fillMaxWidth()
            val onClick = remember(card, user, context) {
                SearchHotListUserClick(card, user, context)
            }
            UserRow(user = user, modifier = modifier, onClick = onClick)
        } else {
            // Rank among the entities left after removing the two highlighted positions
            val rankIndex = remember(allEntities, firstEntityIndex, secondEntityIndex, entity) {
                // Order matters. The later position is removed first so the earlier index still
                // points at its original item. With first 1 and second 3, original items 1 and 3
                // are dropped.
                // indexOf gives -1 for a removed entity.
                allEntities.toMutableList().apply {
                    if (secondEntityIndex > firstEntityIndex) removeAt(secondEntityIndex)
                    if (firstEntityIndex >= 0) removeAt(firstEntityIndex)
                    // Runs only when second sits at or before first: first is already gone and the
                    // lower index is unshifted. So with first 3 and second 1, items 3 then 1 are
                    // dropped; with first -1 and second 2, only the earlier branch fires and item
                    // 2 is removed.
                    if (secondEntityIndex in 0..firstEntityIndex) removeAt(secondEntityIndex)
                }.indexOf(entity)
            }
            // Highlighted rows parse their listStyleBackgroundColor extra. An empty or malformed
            // value makes parseColor throw, so runCatching falls back to a fixed colour. Other
            // rows are coloured by rank: ranks 0, 1 and 2 each get their own colour, and any later
            // rank is transparent.
            val cardBackgroundColor = remember(entity) {
                when {
                    index == secondEntityIndex -> {
                        runCatching { Color(AndroidColor.parseColor(entity.getExtraString("listStyleBackgroundColor", ""))) }.getOrElse { lightTextColor }
                    }
                    index == firstEntityIndex -> {
                        runCatching { Color(AndroidColor.parseColor(entity.getExtraString("listStyleBackgroundColor", ""))) }.getOrElse { dividerColor }
                    }
                    else -> {
                        when (rankIndex) {
                            0 -> titleColor
                            1 -> hotNumColor
                            2 -> rankColor
                            else -> transparentColor
                        }
                    }
                }
            }
            // Dark theme counts as visible even on a transparent background, so the badge text is
            // white there; otherwise it is black only on transparent rows.
            val hasVisibleBackground = cardBackgroundColor != Color.Transparent || ThemeManager.get().isDark
            // A listStyleText extra overrides the default one-based rank, so rank 0 shows "1"; a
            // highlighted entity has rank -1 and defaults to "0".
            val badgeText = remember(entity) {
                entity.getExtraString("listStyleText", (rankIndex + 1).toString())
            }
            // The extra_hot_num_txt extra wins; only when it is empty does a Product or Topic fall
            // back to its own hotNumText, and any other type shows an empty string.
            val rankText = remember(entity) {
                entity.getExtraString("extra_hot_num_txt", "").ifEmpty {
                    when (entity) {
                        is Product -> entity.hotNumText ?: ""
                        is Topic -> entity.hotNumText ?: ""
                        else -> ""
                    }
                }
            }
            // brandRank entities get the first badge drawable; every other type gets the second.
            val badgeBackgroundRes = if (entity.entityType == "brandRank") R.drawable.bg_hot_list_icon_1 else R.drawable.bg_hot_list_icon_2
            val context = LocalContext.current
            val title = entity.title ?: ""
            val hotNumValue = this.hotNumValue.value
            val whiteColor = colorResource(R.color.white)
            val blackColor = colorResource(R.color.black)
            val hotNumBackgroundColor = if (hasVisibleBackground) whiteColor else blackColor
            // A badge made only of digits uses 12sp; any other text uses 11sp.
            val badgeTextSize = if (TextUtils.isDigitsOnly(badgeText)) 12.sp else 11.sp
            val modifier = Modifier.fillMaxWidth()

            // Keyed on card, entity and context, so recomposition passes the same click object
            // until one of them changes.
            val onClick = remember(card, entity, context) {
                SearchHotListEntityClick(card, entity, context)
            }
            HotListRow(
                rank = badgeText,
                title = title,
                hotNum = rankText,
                hotNumWidth = hotNumValue.dp,
                iconRes = badgeBackgroundRes,
                modifier = modifier,
                onClick = onClick,
                rankTextColor = hotNumBackgroundColor,
                rankFontSize = badgeTextSize,
                rankBackground = cardBackgroundColor
            )
        }
    }
}
