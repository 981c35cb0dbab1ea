/*
 * Renders the add-goods entry of a goods list for a fixed Feed. bind sizes the content area and
 * shows the action text only to the feed's owner. Clicking that text opens a goods picker. The
 * picked goods become a GoodsListItem inside a GoodsListItemViewModel, which is shown in an
 * AddGoodsDialogFragment and then recorded. Cancelling the picker, which returns null, ends
 * without opening a dialog.
 */
package com.braritro.market.view.goodsList

import android.graphics.drawable.Drawable
import android.view.View

import androidx.databinding.DataBindingComponent

import com.braritro.market.R
import com.braritro.market.databinding.ItemGoodGoodsAddBinding
import com.braritro.market.extend.asFragmentActivity
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.GoodsListItem
import com.braritro.market.model.HolderItem
import com.braritro.market.ThemeManager
import com.braritro.market.util.DrawableUtils
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.UiUtils
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.util.ColorUtils2
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

class ItemGoodGoodsAddViewHolder(private val feed: Feed, itemView: View, component: DataBindingComponent, onItemClick: OnItemClickListener?) : GenericBindHolder<ItemGoodGoodsAddBinding, HolderItem>(itemView, component, onItemClick) {

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v!!.id == R.id.action_text) {
            // The context must resolve to an activity, or the !! on the next line throws.
            val activity = UiUtils.getActivity(context)
            ActionManagerCompat.pickGoods(activity!!, "source_goods_list") { feedGoods: FeedGoods? ->
                if (feedGoods == null) return@pickGoods
                // Builds the item from the picked goods. id and note start empty and sort starts
                // at 0. feedId links the item to this feed, while entityId and productGoodsId both
                // take the goods id.
                GoodsListItem.newBuilder()
                    .goodsUrl(feedGoods.sellUrl)
                    .productGoodsLogo(feedGoods.cover)
                    .productGoodsTitle(feedGoods.title)
                    .price(feedGoods.price)
                    .mallName(feedGoods.mallName)
                    .url(feedGoods.url)
                    .feedId(feed.id)
                    .entityId(feedGoods.id)
                    .id("")
                    .note("")
                    .productGoodsId(feedGoods.id)
                    .sort(0)
                    .dateline(feedGoods.updateTime)
                    .build().let {goodsListItem->
                        GoodsListItemViewModel().let { viewModel ->
                            viewModel.setItem(goodsListItem)
                            // setItem already notifies every property; the explicit logo and title
                            // take precedence in the getters over the item's copies, which hold
                            // the same values.
                            viewModel.setProductGoodsLogo(goodsListItem?.productGoodsLogo)
                            viewModel.setProductGoodsTitle(goodsListItem?.productGoodsTitle)
                            // Each !! throws before the dialog is shown if the feed id or the
                            // goods id, cover or title is null.
                            AddGoodsDialogFragment.newInstance(feed.id!!, feedGoods.id!!, feedGoods.cover!!, feedGoods.title!!, "").let {
                                it.setViewModel(viewModel)
                                it.show(activity.asFragmentActivity().supportFragmentManager, null)
                            }
                            ColorUtils2.recordGoods(feedGoods)
                        }
                    }
            }
        }
    }

    override fun bind(entity: HolderItem) {
        val colorDrawable: Drawable = DrawableUtils.createBackground(context, ThemeManager.getAppTheme().colorPrimary)
        // The alpha ranges from 0 to 255, so 150 gives a translucent primary-colour background.
        colorDrawable.setAlpha(150)
        // For example, a screen 2000px high gives a minimum height of 1200px.
        binding.contentLayout.minimumHeight = (DensityUtils.getScreenHeight(context) * 0.6).toInt()
        binding.actionText.background = colorDrawable
        // Only the logged-in user whose uid matches the feed's owner sees the add action.
        binding.actionText.visibility =
            if (ApiManager.getInstance().loginSession.uid == feed.uid) View.VISIBLE else View.GONE

        binding.setClickListener(this)
        binding.executePendingBindings()
    }

    companion object
}
