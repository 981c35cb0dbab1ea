/*
 * Renders a recommendation card as a horizontal row of tappable tiles inside a Compose-based list
 * view holder. renderCompose takes the bound EntityCard and sets content wrapped in
 * ThemeLocals.ProvideLocals, and a LazyRow then emits one lazy item per entity. The first item is
 * preceded by a recent-update tile, and the last can be followed by a view-more tile; both link to
 * the card's url. Users become avatar tiles and other entities become image tiles, and every tile
 * goes through EntityItemView, which opens its url through ActionManagerCompat on tap.
 */
package com.braritro.market.view.main

import android.content.Context
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.databinding.DataBindingComponent
import com.braritro.market.extend.entityId
import com.braritro.market.extend.imageUrl
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.User
import com.braritro.market.view.contact.remark.UserRemarkHelper
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.goodsRanking.primary
import com.braritro.market.viewholder.compose.BindingComposeViewHolder
import com.braritro.market.widget.UserAvatarView
import com.braritro.market.widget.compose.AvatarComposables
import com.braritro.market.view.goodsRanking.CoolapkImage

class UserRecommendFollowList(
    itemView: View,
    bindingComponent: DataBindingComponent
) : BindingComposeViewHolder(itemView, bindingComponent) {

    companion object {
        /**
         * Generated once, when the companion object is first loaded, so every instance and call of
         * getViewID returns the same id for the life of the process.
         */
        private val VIEW_ID = View.generateViewId()

        fun getViewID() = VIEW_ID
    }

    private fun openUrl(context: Context, url: String) {
        ActionManagerCompat.openUrl(context, url)
    }

    /**
     * The index is ignored, so the key is only the entity id. Compose requires lazy keys to be
     * unique, so two entities with the same id in one card would make the row fail.
     */
    private fun entityKey(index: Int, entity: Entity): Any {
        return entity.entityId()
    }

    override fun renderCompose(composeView: ComposeView, data: Any?) {
        // The bound data must be a non-null EntityCard, or this cast throws.
        val card = data as EntityCard
        val entities = card.entities ?: emptyList()
        // With a null or empty entity list, the view is given empty content.
        if (entities.isNotEmpty()) {
            composeView.setContent {
                RecommendCardContent(entities, card)
            }
        } else {
            // The content is replaced even when empty, so a recycled view does not keep showing
            // the previous card's row.
            composeView.setContent {}
        }
    }

    @Composable
    private fun RecommendCardContent(
        entities: List<Entity>,
        card: EntityCard
    ) {
        // ThemeLocals must wrap the row, because EntityItemView reads ThemeLocals.localTextColor
        // for its title colour.
        ThemeLocals.ProvideLocals {
            RecommendRowContent(entities, card)
        }
    }

    @Composable
    private fun RecommendRowContent(
        entities: List<Entity>,
        card: EntityCard
    ) {
        // Only vertical padding is applied; tiles start flush with the row's left edge.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp)
        ) {
            buildRecommendItems(entities, card)
        }
    }

    private fun LazyListScope.buildRecommendItems(
        entities: List<Entity>,
        card: EntityCard
    ) {
        // A contentType of null for every item means all items share one type for reuse.
        items(
            count = entities.size,
            key = { index -> entityKey(index, entities[index]) },
            contentType = { null }
        ) { index ->
            val entity = entities[index]

            // The recent-update tile lives inside the first entity's lazy item, so it shares that
            // entity's key and scrolls with it rather than being a separate item.
            if (index == 0) {
                RecentUpdateItem(card.url ?: "")
            }

            // Only User gets an avatar; every other Entity subtype shows its imageUrl image
            // filling the 48dp icon box.
            when (entity) {
                is User -> UserItemView(entity)
                else -> {
                    EntityItemView(
                        entity.url ?: "",
                        entity.title ?: ""
                    ) {
                        CoolapkImage(
                            modifier = Modifier.fillMaxSize(),
                            url = entity.imageUrl()
                        )
                    }
                }
            }

            // The "view more" entry follows the last item only when the row has at least six entries
            if (index == entities.lastIndex && entities.size >= 6) {
                // With six entities this runs at index 5, giving 1 + 6 + 1 = 8 tiles; with five,
                // the row has only 6 tiles and no view-more tile.
                ViewMoreItem(card.url ?: "")
            }
        }
    }

    @Composable
    fun EntityItemView(
        url: String,
        title: String,
        icon: @Composable () -> Unit,
    ) {
        val context = LocalContext.current
        // Padding comes after clickable and before width, so each tile is 60dp of content inside
        // 64dp total, and the ripple and tap area cover the full 64dp.
        Column(
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false),
                ) {
                    // A null url reaches this as an empty string via the callers' fallbacks, and
                    // is passed to openUrl as is.
                    openUrl(context, url)
                }
                .padding(2.dp)
                .width(60.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier.size(48.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The icon content is laid out inside a fixed 48dp box, so callers' images and
                // avatars are sized by this box.
                icon()
            }
            Spacer(Modifier.height(4.dp))
            Box(
                modifier = Modifier.height(18.dp),
                contentAlignment = Alignment.Center
            ) {
                // Titles are cut to one line with an ellipsis inside the fixed 18dp-high box.
                Text(
                    text = title,
                    color = ThemeLocals.localTextColor.current.primary(),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }

    @Composable
    private fun UserAvatarContent(user: User) {
        val verifyStatusIcon = user.userInfo?.verifyStatusIcon
        // verifyStatusIcon may be null when userInfo is null; the mapping to a resource is left to
        // UserAvatarView.verifyIconRes.
        val verifyIconRes = UserAvatarView.verifyIconRes(verifyStatusIcon)
        val isSpecial = user.isSpecial
        val userAvatar = user.userAvatar

        AvatarComposables.AvatarImage(
            modifier = Modifier,
            avatarUrl = userAvatar,
            verifyIconRes = verifyIconRes,
            isSpecial = isSpecial
        )
    }

    @Composable
    fun UserItemView(user: User) {
        // A remark name set for this uid is shown when available; a null uid is looked up as an
        // empty string.
        val displayName = UserRemarkHelper.getDisplayNameByStringUid(
            user.uid ?: "",
            user.userName
        )
        EntityItemView(
            url = user.url ?: "",
            title = displayName
        ) {
            UserAvatarContent(user)
        }
    }

    @Composable
    fun RecentUpdateItem(url: String) {
        // The icon is passed as a lambda so HomeIcons draws inside the same 48dp box as entity
        // images.
        EntityItemView(
            url = url,
            title = "最近更新",
            icon = { HomeIcons.recentUpdate() }
        )
    }

    @Composable
    fun ViewMoreItem(url: String) {
        EntityItemView(
            url = url,
            title = "查看更多",
            icon = { HomeIcons.viewMore() }
        )
    }

}
