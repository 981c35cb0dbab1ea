/*
 * Holds the actions on a ranking's goods and the Compose pieces of its detail page.
 * showEntityActions compares the logged-in uid with the recommender's and the ranking owner's uid
 * to build a menu, then runs the picked action on RankingDetailViewModel. The composables draw a
 * recommendation's text and pictures and the page's bottom bar. Each control in that bar works
 * through the view model's uiState or its methods. The reply box opens through a flag in that
 * state, which a LaunchedEffect clears before it acts.
 */
package com.braritro.market.view.goodsRanking

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.braritro.market.R
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.feed.reply.FeedReplyListFragmentV8
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import com.braritro.market.view.goodsRanking.model.RankingGoodsItem

/** The actions on a goods of a ranking: its recommender edits it, they or the ranking's owner delete it. */
object RankingActions {

    fun showEntityActions(context: Context, item: RankingGoodsItem, viewModel: RankingDetailViewModel) {
        // Without a login session uid no menu is shown.
        val uid = ApiManager.getInstance().loginSession.uid ?: return
        val isMine = item.user?.uid == uid
        val actions = ArrayList<Pair<Int, () -> Unit>>()
        // Example: the recommender gets Edit and Delete, and a ranking owner who is not the
        // recommender gets only Delete. A goods with no user is never the viewer's own.
        if (isMine) actions.add(R.string.goods_ranking_item_edit to { viewModel.editGoodsItem(context, item) })
        if (isMine || viewModel.feed?.uid == uid) actions.add(R.string.goods_ranking_item_delete to { viewModel.deleteGoodsItem(item) })
        // Any other viewer gets no actions, so no dialog is shown.
        if (actions.isEmpty()) return
        // The labels are mapped in the same order as actions, so the tapped index `which` runs the
        // matching lambda.
        AlertDialog.Builder(context)
            .setItems(actions.map { context.getString(it.first) }.toTypedArray()) { _, which -> actions[which].second() }
            .show()
    }
}

/** The recommendation's text of a goods; a tap opens the goods' actions. */
@Composable
fun RankingEntityGoodsPartLabel(modifier: Modifier, text: String, onClick: () -> Unit) {
    // Long text is cut at six lines with an ellipsis. Because clickable comes before padding, the
    // padding is part of the tap area.
    Text(
        text = text,
        modifier = modifier.clickable(onClick = onClick).padding(start = 12.dp, top = 12.dp, end = 12.dp),
        color = LocalThemeColors.current.textPrimary,
        maxLines = 6,
        overflow = TextOverflow.Ellipsis,
    )
}

/** One picture of a recommendation; a tap shows the pictures from this one. */
@Composable
fun RankingEntityGoodsPartLabelImage(url: String, images: List<String>, context: Context, item: RankingGoodsItem) {
    CoolapkImage(
        modifier = Modifier
            .size(72.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable {
                // A context with no activity behind it makes the tap do nothing.
                val activity = ContextUtils.findActivity(context) ?: return@clickable
                // The viewer opens at url's position in images, and the goods' full picture list
                // is passed as the first array.
                ActionManagerCompat.startPhotoViewActivity(
                    activity, item.images.toTypedArray(), images.toTypedArray(), images.indexOf(url)
                )
            },
        url = url,
        placeholder = R.drawable.ic_image_placeholder_64dp,
    )
}

/**
 * The bar under a goods ranking's pages: a field that opens the reply box, the reply count that
 * turns to the replies, and the like.
 */
@Composable
fun FriendsBlackFeedBottomSheet(viewModel: RankingDetailViewModel) {
    val context = LocalContext.current
    val state by viewModel.uiState.collectAsState()
    val colors = LocalThemeColors.current
    // The flag is set back to 0 before the dialog opens. If it stayed at 1, a later tap setting 1
    // again would not change the effect's key, and the reply box would not reopen.
    LaunchedEffect(state.showReplyInput) {
        if (state.showReplyInput == 1) {
            viewModel.updateUI { it.copy(showReplyInput = 0) }
            // With no feed id, the flag is still cleared, but no dialog opens.
            viewModel.feed?.id?.let { FeedReplyListFragmentV8.showReplyDialog(context, it) }
        }
    }
    Row(Modifier.fillMaxSize().background(colors.cardBackground), verticalAlignment = Alignment.CenterVertically) {
        Text(
            context.getString(R.string.goods_ranking_reply_hint),
            Modifier
                .weight(1f)
                .padding(start = 12.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(colors.background)
                .clickable { viewModel.updateUI { it.copy(showReplyInput = 1) } }
                .padding(horizontal = 12.dp, vertical = 6.dp),
            color = colors.textSecondary,
        )
        // With zero replies, the label reads as a tab name instead of a count.
        Text(
            if (state.replyNum > 0) context.getString(R.string.goods_ranking_reply_count, state.replyNum)
            else context.getString(R.string.goods_ranking_reply_tab),
            Modifier.clickable { viewModel.updateUI { it.copy(page = 1) } }.padding(12.dp),
            color = colors.textSecondary,
        )
        // The text colour follows the liked state, primary when liked. The tap goes to
        // toggleFavorite, which owns the count and the state.
        Text(
            if (state.likeNum > 0) context.getString(R.string.goods_ranking_like_count, state.likeNum)
            else context.getString(R.string.goods_ranking_like),
            Modifier.clickable { viewModel.toggleFavorite() }.padding(12.dp),
            color = if (state.isLiked) colors.primaryColor else colors.textSecondary,
        )
    }
}
