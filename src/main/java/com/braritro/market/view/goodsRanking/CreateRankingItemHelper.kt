/*
 * Opens a bottom sheet where the user writes a recommendation for one goods and picks pictures,
 * then sends it to a ranking. createFromGoods turns a FeedGoods into a GoodsItemDraft and passes
 * it to create. create seeds a CreateRankingItemViewModel's uiState from the draft and any
 * matching item in the RankingDetailViewModel's top and more lists, then shows RankingItemEditor
 * on that state. On a successful send, the editor closes the sheet and the detail view model
 * selects the goods.
 */
package com.braritro.market.view.goodsRanking

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.braritro.market.R
import com.braritro.market.model.FeedGoods
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.goodsRanking.model.CreateRankingItemViewModel
import com.braritro.market.view.goodsRanking.model.GoodsItemDraft
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import com.braritro.market.view.goodsRanking.model.RankingItemUiState
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Adds a goods to a ranking, or edits the recommendation of one: a sheet where the user writes why
 * they recommend the goods and picks pictures; once sent, the ranking's page loads it again.
 */
object CreateRankingItemHelper {

    /** The goods that the user picked, to be added to the ranking of the view model. */
    fun createFromGoods(context: Context, goods: FeedGoods, viewModel: RankingDetailViewModel) {
        // Without a loaded ranking there is nothing to add to, so the call returns without showing
        // anything.
        val rankingId = viewModel.feed?.id ?: return
        // A missing goods id becomes an empty draft id, and the cover falls back to the logo, then
        // to an empty string.
        create(
            context,
            GoodsItemDraft(
                id = goods.id ?: "",
                url = goods.url ?: "",
                title = goods.title ?: "",
                feedId = rankingId,
                cover = goods.cover ?: goods.logo ?: "",
                fromRanking = true,
            ),
            viewModel
        )
    }

    fun create(context: Context, draft: GoodsItemDraft, viewModel: RankingDetailViewModel) {
        // The view model below is scoped to an activity, so a context with no ComponentActivity
        // behind it opens nothing.
        val activity = ContextUtils.findActivity(context) as? ComponentActivity ?: return
        // The key is per ranking, so a feedId of "42" gives "ranking_item_42"; reopening the sheet
        // for the same ranking reuses that view model, which is why its state is replaced next.
        val itemViewModel = ViewModelProvider(activity)["ranking_item_" + draft.feedId, CreateRankingItemViewModel::class.java]
        // An item of the ranking is named by its id; its goods by the goods id.
        val item = (viewModel.topGoods.value + viewModel.moreGoods.value).firstOrNull { it.id == draft.id }
        // The whole state is replaced, so text or pictures from an earlier opening do not carry
        // over. When the draft's id matches an existing item, that item's goodsId and logo win
        // over the draft's id and cover.
        itemViewModel.uiState.value = RankingItemUiState(
            goodsId = item?.goodsId ?: draft.id,
            goodsTitle = draft.title,
            goodsCover = item?.logo ?: draft.cover,
            goodsListId = draft.feedId,
            reason = draft.content,
            imageList = draft.images,
            isEdit = draft.isEdit,
        )
        // The one-slot array lets the sheet's lambda reach the dialog that showBottomSheetDialog
        // returns, since the lambda is built before that value exists.
        val dialog = arrayOfNulls<android.app.Dialog>(1)
        dialog[0] = ComposeDialogs.showBottomSheetDialog(activity) {
            RankingItemEditor(itemViewModel) {
                dialog[0]?.dismiss()
                // The goods id is read when the sheet closes, after the send has finished.
                viewModel.selectGoods(itemViewModel.uiState.value.goodsId)
            }
        }
    }
}

/** The goods, the reason field, the pictures picked and the button that sends them. */
@Composable
private fun RankingItemEditor(viewModel: CreateRankingItemViewModel, onAdded: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Any change to uiState, including pictures picked through selectImages, recomposes the
    // editor.
    val state by viewModel.uiState.collectAsState()
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CoolapkImage(Modifier.size(48.dp).clip(RoundedCornerShape(8.dp)), state.goodsCover, R.drawable.ic_goods_thumb_placeholder)
            Text(state.goodsTitle, Modifier.padding(start = 12.dp))
        }
        TextField(
            value = state.reason,
            onValueChange = { text -> viewModel.updateUiState { copy(reason = text) } },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(context.getString(R.string.goods_ranking_item_reason_hint)) },
        )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(onClick = { viewModel.selectImages(context) }) {
                // The label gets the number of picked pictures, which is 0 for a new item.
                Text(context.getString(R.string.goods_ranking_item_pictures, state.imageList.size))
            }
            Button(onClick = {
                scope.launch {
                    // The send reports progress text through its callback into this flow, and the
                    // loading dialog shows each new value.
                    val message = MutableStateFlow("")
                    val loading = ComposeDialogs.showLoadingDialog(context, textFlow = message)
                    val result = viewModel.addGoodsToRaningList { message.value = it }
                    loading.dismiss()
                    // An exception in the result is shown through ToastUtils2; a null exception
                    // runs onAdded.
                    result.exceptionOrNull()?.let { ToastUtils2.showError(context, it) } ?: onAdded()
                }
            }) {
                Text(context.getString(R.string.goods_ranking_item_submit))
            }
        }
    }
}
