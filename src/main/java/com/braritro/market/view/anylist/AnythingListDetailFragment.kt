/*
 * Shows a feed's album entries as a ranked list page inside the feed-detail screen.
 * buildAlbumItems turns the feed's productAlbumDetailInfo into listItems. buildModels then wraps
 * those rows in HolderItem entries between a top holder and a bottom-space holder. The holders
 * registered in onActivityCreated, the label decoration and the divider rule all read that same
 * items and listItems state. The label decoration maps each LIST_CONTENT holder's intValue back to
 * an index in listItems. setupHeader picks a fading header when the feed has a cover, and a fixed
 * top offset when it has none.
 */
package com.braritro.market.view.anylist

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.marginLayoutParams
import com.braritro.market.extend.toJsonObject
import com.braritro.market.model.AnythingItemData
import com.braritro.market.model.Feed
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.view.base.HeaderScrollable
import com.braritro.market.view.cardlist.divider.DividerDefaults
import com.braritro.market.view.feed.reply.FeedDetailFragmentV8
import com.braritro.market.view.feed.reply.component.FeedBottomViewHolder
import com.braritro.market.widget.RecyclerScrollHeaderListener
import divider.DividerRule
import divider.dividerDecoration
import itemtype.ItemTypeRegistry

class AnythingListDetailFragment : FeedDetailFragmentV8() {

    /**
     * Replaced wholesale by buildAlbumItems. Content holders read it through a lambda, so a rebind
     * sees the current list rather than the one present at registration.
     */
    private var listItems: List<AnythingItemData> = emptyList()

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Top card holder
        entityAdapter.register(
            ItemTypeRegistry.item(R.layout.item_entity_feed_top)
                .type("LIST_FEED_TOP")
                .holder { v -> AnythingListTopViewHolder(v, component, viewModel) }
                .build()
        )

        // List content holder
        entityAdapter.register(
            ItemTypeRegistry.item(R.layout.item_entity_list_content)
                .type("LIST_CONTENT")
                .holder { v -> AnythingListContentViewHolder(v, component) { listItems } }
                .build()
        )

        // Bottom space holder
        entityAdapter.register(
            ItemTypeRegistry.item(R.layout.item_1x1_empty)
                .filter { it.isBottomSpace() }
                .holder { v -> FeedBottomViewHolder(v, component, viewModel) }
                .build()
        )

        // Label decoration (LIST_CONTENT items only)
        val provider = AnythingListLabelDecoration { pos -> getLabelForPosition(pos) }
        // The provider gets an adapter position and draws a label only where getLabelForPosition
        // returns non-null, which happens only for ranked LIST_CONTENT rows.
        recyclerView.addItemDecoration(provider)

        // 12dp divider after a LIST_CONTENT item that is followed by the top or bottom holder
        dividerDecoration.setDividerRule(object : DividerRule {
            // The color is resolved once, when the rule object is created, from the activity's
            // theme attribute.
            private val color = ResourceUtils.getAttrColor(requireActivity(), R.attr.color_divider)
            private val divider12 = DividerDefaults.create(0, 0, DimensionUtils.dp(12), color)
            private val divider20 = DividerDefaults.create(0, 0, DimensionUtils.dp(20), color)
            private val divider4 = DividerDefaults.create(0, 0, DimensionUtils.dp(4), color)

            fun Any?.isListModelButNotContent() = this is HolderItem && (
                entityType == "LIST_FEED_TOP" || entityType == "LIST_BOTTOM_SPACE")
            fun Any?.isListModelContent() = this is HolderItem && entityType == "LIST_CONTENT"

            // Example: a content row followed by the bottom-space holder gets the 12dp divider. A
            // content row followed by another content row gets null, so this rule adds nothing
            // between them.
            override fun getDivider(rawPosition: Int, current: Any?, next: Any?) = when {
                current.isListModelContent() && next.isListModelButNotContent() -> divider12
                else -> null
            }
        })
        // The header reads the feed, which the page has once super.onActivityCreated set it.
        setupHeader()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onRefresh() {
        // Pull-to-refresh only hides the spinner and clears the loading flag; this method requests
        // no data.
        swipeRefreshLayout.isRefreshing = false
        isLoading = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? HeaderScrollable)?.setCollapsedTitle("")
        // The 47dp bottom padding with clipToPadding off lets the last rows scroll into the padded
        // area and stay drawn there.
        recyclerView.setPadding(0, 0, 0, DensityUtils.dpToPx(activity, 47f))
        recyclerView.clipChildren = false
        recyclerView.clipToPadding = false
    }

    // ========== HolderItem factory methods ==========

    val feedTopHolder: HolderItem
        get() = HolderItem.newBuilder()
            .entityType("LIST_FEED_TOP")
            .intValue(viewModel.getFeedData().hashCode())
            .build()

    /**
     * Both holders carry the feed data's hash code as intValue, so holders built from feeds with
     * different hash codes hold different values.
     */
    val bottomSpaceHolder: HolderItem
        get() = HolderItem.newBuilder()
            .entityType("LIST_BOTTOM_SPACE")
            .intValue(viewModel.getFeedData().hashCode())
            .build()


    // ========== Override hooks ==========

    override fun onFeedLoaded(feed: Feed) {
        // listItems is rebuilt before the base handler runs, so anything that handler triggers
        // sees the new feed's rows through hasListItems or getOrBuildItems.
        buildAlbumItems(feed)
        super.onFeedLoaded(feed)
        // The loading flag is cleared only when rows exist; with an empty album it keeps whatever
        // value the base class left.
        if (hasListItems()) isLoading = false
    }

    override fun hasListItems(): Boolean = listItems.isNotEmpty()


    override fun onContentLoaded() {
        super.onContentLoaded()
        if (hasListItems()) isLoading = false
    }

    override fun buildModels() {
        // Partial update: refresh only the top item
        if (items.isNotEmpty() && viewModel.getParams().canPartialUpdate()) {
            // Only the top row is rebound, found by searching from the start. When items is still
            // empty, the method falls through to a full rebuild instead.
            adapter.notifyItemChanged(findPosition("LIST_FEED_TOP", reverse = false))
            return
        }

        val holderItems = mutableListOf<Parcelable>()

        // Top holder
        holderItems.add(feedTopHolder)

        // 列表内容
        val itemList = getOrBuildItems()
        // intValue is the row's index into listItems. value falls back to "item_<index>" when the
        // id is empty, so a third row with an empty id gets "item_2".
        itemList.forEachIndexed { i, item ->
            holderItems.add(
                HolderItem.newBuilder()
                    .entityType("LIST_CONTENT")
                    .intValue(i)
                    .value(item.itemId.ifEmpty { "item_$i" })
                    .build()
            )
        }

        // Bottom space
        holderItems.add(bottomSpaceHolder)

        // 关联商品 & 赞助商卡片（添加在底部占位项之后）
        if (!viewModel.getParams().isHistoryVersion && viewModel.getParams().showGoods()) {
            // Goods and sponsor cards go after the bottom space, and only on a non-history page
            // with showGoods set.
            val goodsList = feed.includeGoods.orEmpty()
            if (goodsList.isNotEmpty()) {
                holderItems.add(bindGoodsHolder)
            }
            val sponsorCard = feed.detailSponsorCard
            // A sponsor card already listed in shownCards is not added again.
            if (sponsorCard != null && sponsorCard !in sponsorController.shownCards) {
                // Divider and background keys are set on the JSON object that toJsonObject
                // returns; a null result skips every put.
                sponsorCard.toJsonObject()?.put("cardDividerBottom", "8")?.put("cardDividerTop", "8")?.put("viewBackgroundStyle", "rectangle")
                holderItems.add(sponsorCard)
            }
        }

        // The first headerCount entries are removed and the new holders are inserted at index 0.
        // Example: with count 5, five old entries go and the new list leads. With count 0, the
        // holders are simply prepended.
        updateItems { target ->
            val count = headerCount
            if (count >= 1) target.removeAll(items.subList(0, count))
            target.addAll(0, holderItems)
        }
        viewModel.updateUI { copy(showGoods = showGoods) }

        if (hasListItems()) isLoading = false
    }

    // ========== Data ==========

    /** 如果列表还是空的，直接从 ViewModel 的 Feed 数据构建 */
    private fun getOrBuildItems(): List<AnythingItemData> {
        // Builds rows lazily from the view model's feed. An empty album leaves the list empty, so
        // each later call tries the build again.
        if (listItems.isEmpty()) buildAlbumItems(viewModel.getFeedData())
        return listItems
    }

    private fun buildAlbumItems(feed: Feed) {
        val albumInfo = feed.productAlbumDetailInfo
        if (albumInfo.isNullOrEmpty()) {
            listItems = emptyList()
            return
        }
        // Only album type "2" is ranked. Unranked rows get a null tag and color and no tags, so
        // getLabelForPosition returns null for them and no label is drawn.
        val hasRank = feed.productAlbumType == "2"
        // rank is 1-based album order, so index 0 gets rank 1. The level becomes a string, so
        // level 3 looks up "3".
        listItems = albumInfo.mapIndexed { index, item ->
            val levelNum = item.level.toString()
            val label = levelToLabel(levelNum)
            AnythingItemData.newBuilder()
                .setItemId(item.itemId)
                .setItemTitle(item.itemName)
                .setItemUrl("")
                .setItemDescription(item.itemDescription)
                .setItemLogo(item.itemLogo)
                .setItemImages(item.itemImages)
                .setImageUrls(emptyList())
                .setCategoryTag(if (hasRank) item.level.toString() else null)
                .setCategoryColor(if (hasRank) levelToColor(item.level.toString()) else null)
                .setRank(index + 1)
                .setTags(if (hasRank) listOfNotNull(label.takeIf { it.isNotBlank() }) else emptyList())
                .setBlockStatus(item.blockStatus)
                .build()
        }
    }

    /**
     * Multi-character labels have a newline between characters. Any level outside 1–5 maps to "".
     */
    private fun levelToLabel(level: String): String {
        return when (level) {
            "1" -> "夯"
            "2" -> "顶\n级"
            "3" -> "人\n上\n人"
            "4" -> "N\nP\nC"
            "5" -> "拉"
            else -> ""
        }
    }

    /**
     * Levels outside 1–5 get "#4CAF50", the same fallback that getLabelForPosition uses.
     */
    private fun levelToColor(level: String): String {
        return when (level) {
            "1" -> "#FF5252"
            "2" -> "#FF9800"
            "3" -> "#FFC107"
            "4" -> "#8BC34A"
            "5" -> "#9E9E9E"
            else -> "#4CAF50"
        }
    }

    // ========== Header scroll ==========

    protected fun setupHeader() {
        // activity may be null when the fragment is detached. The HeaderScrollable checks below
        // then fail, and no listener is added.
        val activity = activity
        // The history title is used whenever history is shown.
        val title = if (viewModel.getParams().isHistoryVersion) "历史版本"
            else feed.messageTitle
        val hasCover = !feed.messageCover.isNullOrEmpty()

        if (hasCover) {
            if (activity is HeaderScrollable) {
                // Example: a 2000px screen with an 80px status bar and a 150px toolbar gives 900 −
                // 230 = 670px.
                val imageLimit = (DensityUtils.getScreenHeight(activity) * 0.45f
                    - ContextUtils.getStatusBarHeight(activity)
                    - ContextUtils.getToolbarHeight(activity)).toInt()
                // With a cover, the header starts transparent, and the first listener drives its
                // alpha as the list scrolls.
                activity.setHeaderAlpha(0.0f)
                recyclerView.addOnScrollListener(
                    RecyclerScrollHeaderListener(imageLimit) { activity.setHeaderAlpha(it) }
                )
                // The collapsed title uses a threshold 40dp beyond the image limit.
                val threshold = imageLimit + DensityUtils.dpToPx(activity, 40f)
                recyclerView.addOnScrollListener(
                    RecyclerScrollHeaderListener(threshold) { updateCollapsedSubtitle(activity, title, it) }
                )
            }
        } else {
            // Without a cover, the refresh layout sits below the status bar and toolbar, the
            // list's top padding is cleared, and the header is opaque from the start.
            val offset = ContextUtils.getStatusBarHeight(activity) + ContextUtils.getToolbarHeight(activity)
            swipeRefreshLayout.marginLayoutParams?.topMargin = offset
            recyclerView.setPadding(recyclerView.paddingLeft, 0, recyclerView.paddingRight, recyclerView.paddingBottom)
            if (activity is HeaderScrollable) {
                activity.setHeaderAlpha(1.0f)
                val threshold = offset + DensityUtils.dpToPx(activity, 40f)
                recyclerView.addOnScrollListener(
                    RecyclerScrollHeaderListener(threshold) { updateCollapsedTitle(activity, title, it) }
                )
            }
        }
    }

    /** Provides the category label for the item at the given adapter position. */
    private val getLabelForPosition: (Int) -> CategoryInfo? = { pos ->
        val item = items.getOrNull(pos)
        var info: CategoryInfo? = null
        if (item is HolderItem && item.entityType == "LIST_CONTENT") {
            val itemIndex = item.intValue
            // The bounds check keeps a holder whose index is past a shorter, rebuilt listItems
            // from failing; such a row simply gets no label.
            if (itemIndex != null && itemIndex >= 0 && itemIndex < listItems.size) {
                val data = listItems[itemIndex]
                val tag = data.categoryTag
                if (tag != null) {
                    // The text prefers the first tag, which is the level label, and falls back to
                    // the raw tag when tags are empty.
                    val text = data.tags?.firstOrNull() ?: tag
                    info = CategoryInfo(tag, text, data.categoryColor ?: "#4CAF50", text)
                }
            }
        }
        info
    }

    companion object {
        /**
         * The feed and flag are passed under "extra_feed" and "extra_flag" in the arguments
         * bundle.
         */
        fun newInstance(feed: Feed, flag: Int): AnythingListDetailFragment {
            val bundle = Bundle()
            bundle.putParcelable("extra_feed", feed)
            bundle.putInt("extra_flag", flag)
            val fragment = AnythingListDetailFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Used as the filter for the bottom-space holder registration, since that registration has
         * no type string.
         */
        private fun Any?.isBottomSpace() = this is HolderItem && entityType == "LIST_BOTTOM_SPACE"

        /**
         * The title shows once the scroll value reaches 1.0 and is cleared below that.
         */
        @JvmStatic private fun updateCollapsedTitle(activity: FragmentActivity, title: String, dy: Float) {
            (activity as HeaderScrollable).setCollapsedTitle(if (dy >= 1.0f) title else "")
        }
        @JvmStatic private fun updateCollapsedSubtitle(activity: FragmentActivity, subtitle: String, dy: Float) {
            (activity as HeaderScrollable).setCollapsedTitle(if (dy >= 1.0f) subtitle else "")
        }
    }
}
