/*
 * Shows the goods mentioned in a feed inside a nested vertical list, folding the list to a limit
 * with a toggle button once there are more goods than that limit. bind reads the goods, the limit
 * and the expanded flag from the shared view model, then pushes a list into the inner
 * GoodsAdapter. The toggle changes the view model's ui state through updateUI and then rebinds.
 * GoodsAdapter inflates child rows with the holder's binding component, restyles them on every
 * bind and opens the goods page when a row is tapped.
 */
package com.braritro.market.view.feed.reply

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.ItemBindGoodsChildBinding
import com.braritro.market.databinding.ItemFeedBindGoodsBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.dpToPx
import com.braritro.market.extend.setSpacing
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.HolderItem
import com.braritro.market.view.feed.goods.FeedBindGoodsChildViewHolder
import com.braritro.market.viewholder.GenericBindHolder

class FeedBindGoodsViewHolder(
    itemView: View,
    component: DataBindingComponent,
    private val viewModel: FeedDetailV13ViewModel
) : GenericBindHolder<ItemFeedBindGoodsBinding, HolderItem>(itemView, component) {

    companion object

    /**
     * Created on first use and shared by every child row the inner adapter inflates and by their
     * holders.
     */
    private val bindingComponent by lazy {
        ContextBindingComponent(context)
    }

    private val adapter = GoodsAdapter()

    init {
        this.binding.clickListener = this
        this.binding.mRecycler.adapter = adapter
        // Rows stack vertically, so the shown goods list grows downward.
        this.binding.mRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun bind(data: HolderItem) {
        val feed = viewModel.feed
        // A null list counts as empty, and entries that are not FeedGoods are dropped.
        val includeGoods = feed.includeGoods.orEmpty().filterIsInstance<FeedGoods>()
        // A limit of zero or below falls back to 5. For example, 7 goods with a limit of 0 shows
        // the toggle, since 7 > 5.
        val goodsDisplayLimit = feed.goodsDisplayLimit.takeIf { it > 0 } ?: 5

        if (includeGoods.size > goodsDisplayLimit) {
            binding.viewAllView.visibility = View.VISIBLE
            binding.viewAllView.setOnClickListener {
                // The event is logged only when the flag is true before the copy flips it.
                viewModel.updateUI {
                    if (isExpanded) {
                        StatisticHelper.getInstance()
                            .logEvent("提到的好物-查看更多")
                    }
                    copy(isExpanded = !isExpanded)
                }
                // Rebinding rereads viewModel.uiState, so the label and the list follow the new
                // flag.
                bind(data)
            }
            // When the flag is true only the first goodsDisplayLimit goods are submitted;
            // otherwise every goods item is.
            if (viewModel.uiState.isExpanded) {
                binding.viewAllView.text = "查看更多"
                adapter.submitList(includeGoods.take(goodsDisplayLimit))
            } else {
                binding.viewAllView.text = "收起列表"
                adapter.submitList(includeGoods)
            }
            val layoutParams = binding.dividerView.layoutParams as ViewGroup.MarginLayoutParams
            // A thin 4dp divider when the toggle row sits below the list, versus 12dp when the
            // toggle is hidden.
            layoutParams.height = 4.dp
            binding.dividerView.layoutParams = layoutParams
        } else {
            adapter.submitList(includeGoods)
            binding.viewAllView.visibility = View.GONE
            val layoutParams = binding.dividerView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = 12.dp
            binding.dividerView.layoutParams = layoutParams
        }
        binding.executePendingBindings()
    }

    private inner class GoodsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val goods = mutableListOf<FeedGoods>()

        /**
         * Copies the entries into the adapter's own list and redraws every row, since no item diff
         * is computed.
         */
        fun submitList(newList: List<FeedGoods>){
            goods.clear()
            goods.addAll(newList)
            notifyDataSetChanged()
        }

        fun getGoods(position: Int): FeedGoods = goods[position]

        override fun getItemCount(): Int = goods.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflate = DataBindingUtil.inflate<ItemBindGoodsChildBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_bind_goods_child,
                parent,
                false,
                bindingComponent
            )
            // Each created row gets a 12x24dp icon tinted with the theme's primary colour, added
            // once per row view rather than on each bind.
            inflate.containerView.addView(ImageView(parent.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    12.dp,
                    24.dp
                )
                setImageResource(R.drawable.ic_screenshot_goods)
                scaleType = ImageView.ScaleType.CENTER_CROP
                imageTintList =
                    ColorStateList.valueOf(ThemeManager.getInstance().getColorPrimary())
            })
            return FeedBindGoodsChildViewHolder(
                inflate.root,
                bindingComponent
            )
        }

        private fun onItemClick(holder: RecyclerView.ViewHolder) {
            // The position is read when the row is tapped, not captured at bind time, so it
            // follows rows that have moved.
            val item = getGoods(holder.adapterPosition)
            ActionManagerCompat.openGoods(
                context,
                item.id ?: "",
                ""
            )
            // A missing title is logged as an empty string.
            StatisticHelper.getInstance().logGoodsEvent(item.title ?: "")
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? FeedBindGoodsChildViewHolder)?.let { childHolder ->
                val item = getGoods(position)
                childHolder.bindData(item)
                childHolder.binding.containerView.setOnClickListener {
                    onItemClick(holder)
                }
                // The layout is restyled on every bind: a 56dp icon, a title that takes the
                // remaining width, zero container margins and no background.
                childHolder.binding.apply {
                    iconView.layoutParams = iconView.layoutParams.apply {
                        val size = 56.dp
                        (this as ViewGroup.MarginLayoutParams).width = size
                        (this as ViewGroup.MarginLayoutParams).height = size
                    }
                    iconView.setSpacing(
                        end = 6.dpToPx()
                    )
                    titleView.setTextSize(14f)
                    titleView.layoutParams = titleView.layoutParams.apply {
                        (this as LinearLayout.LayoutParams).apply {
                            gravity = android.view.Gravity.CENTER_VERTICAL
                            topMargin = 0
                            bottomMargin = 0
                            // With a width of 0 and a weight of 1, the title fills whatever space
                            // the icon leaves in the row.
                            width = 0
                            weight = 1f
                        }
                    }
                    titleView.maxLines = 3
                    containerView.layoutParams = containerView.layoutParams.apply {
                        (this as ViewGroup.MarginLayoutParams).apply {
                            leftMargin = 0
                            rightMargin = 0
                            topMargin = 0
                            bottomMargin = 0
                        }
                    }
                    containerView.setPadding(12.dp, 4.dp, 12.dp, 4.dp)
                    containerView.background = null
                }
            }
        }
    }
}
