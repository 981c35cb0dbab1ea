/*
 * Builds the row of entrance tiles on a product page, renders them into a container and handles
 * taps on them. There are five fixed entrances and one extra entrance for each product sub-tab.
 * The combined list is reordered by the product's comma-separated menuSort titles before it goes
 * to NodeRenderer. A tap is matched back to its EntranceData by node type. It is then sent to
 * handleEntranceType for fixed entrances or handleSubTab for sub-tabs, and each of these records
 * statistics before opening a screen.
 */
package com.braritro.market.view.node.prodcut

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import com.braritro.market.R
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Product
import com.braritro.market.model.SubTab
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.feedv8.FeedConfigBuilders
import com.braritro.market.view.feedv8.FeedConfigFactory
import com.braritro.market.view.node.util.NodeData
import com.braritro.market.view.node.util.NodeRenderer
import com.braritro.market.view.product.ProductPresenter
import com.braritro.market.view.product.ProductViewModel
import com.braritro.market.widget.ToastUtils2

/**
 * 产品页入口管理器
 */
class ProductEntrances(
    private val presenter: ProductPresenter,
    private val viewModel: ProductViewModel
) {

    /**
     * Reads viewModel.product on every access, so building and click handling both see the product
     * the view model holds at that moment.
     */
    private val product: Product get() = viewModel.product

    /**
     * Builds the entrances once per bind and hands only their NodeData to the renderer. The click
     * callback returns true when the container's context yields no Activity or no entrance
     * matches; otherwise it returns the handler's Boolean.
     */
    fun bindToContainer(container: ViewGroup) {
        val entranceDatas = buildEntrances()
        NodeRenderer.render(container, entranceDatas.map { it.nodeData }) { nodeData ->
            val activity = ContextUtils.getActivity(container.context) ?: return@render true
            // Lookup by type is unambiguous because fixed entrances use ordinals 0 to 4 and
            // sub-tabs use -1, -2 and so on.
            val entrance = entranceDatas.find { it.nodeData.type == nodeData.type }
            entrance?.let { onEntranceClick(activity, it) } ?: true
        }
    }

    /**
     * A null subTab list yields only the five fixed entrances.
     */
    private fun buildEntrances(): List<EntranceData> {
        // 基础入口
        val baseEntrances = listOf(
            EntranceData(
                NodeData(
                    type = EntranceType.Feed.ordinal,
                    title = "动态",
                    iconRes = R.drawable.ic_node_entrance_feed,
                    iconTint = Color(0xFF4CAF50)
                ),
                EntranceType.Feed
            ),
            EntranceData(
                NodeData(
                    type = EntranceType.Rating.ordinal,
                    title = "点评",
                    iconRes = 2131820573,
                    iconTint = Color(0xFF2196F3)
                ),
                EntranceType.Rating
            ),
            EntranceData(
                NodeData(
                    type = EntranceType.Article.ordinal,
                    title = "图文",
                    iconRes = R.drawable.ic_node_entrance_article,
                    iconTint = Color(0xFF00BCD4)
                ),
                EntranceType.Article
            ),
            EntranceData(
                NodeData(
                    type = EntranceType.Video.ordinal,
                    title = "视频",
                    iconRes = R.drawable.ic_node_entrance_video,
                    iconTint = Color(0xFFF26DDA)
                ),
                EntranceType.Video
            ),
            EntranceData(
                NodeData(
                    type = EntranceType.SecondHand.ordinal,
                    title = "二手",
                    iconRes = R.drawable.ic_node_entrance_second_hand,
                    iconTint = Color(0xFFE61E60)
                ),
                EntranceType.SecondHand
            )
        )

        // 动态 SubTab 入口
        val subTabEntrances = product.subTab?.mapIndexed { index, subTab ->
            val resIdTint = getTabStyle(subTab)
            // For example, the third sub-tab (index 2) gets type -3. A blank logo is stored as
            // null.
            EntranceData(
                NodeData(
                    type = -(index + 1), // 负数避免与基础类型冲突
                    title = subTab.title,
                    iconRes = resIdTint.first,
                    iconTint = resIdTint.second,
                    logo = subTab.logo?.takeIf { it.isNotBlank() }
                ),
                EntranceType.SubTab,
                subTab
            )
        } ?: emptyList()

        // 合并并根据 menuSort 排序
        val allEntrances = baseEntrances + subTabEntrances
        // Sorting happens after merging, so menuSort can interleave sub-tabs with fixed entrances.
        return sortEntrances(allEntrances)
    }

    /**
     * Chooses icon and tint by exact title match; any other title falls back to the default icon
     * and green tint.
     */
    private fun getTabStyle(subTab: SubTab): Pair<Int, Color> {
        return when (subTab.title) {
            "续航" -> R.drawable.ic_node_tab_battery to Color(0xFF0F9D58)
            "跑分" -> R.drawable.ic_node_tab_benchmark to Color(0xFF2196F3)
            "样张" -> R.drawable.ic_node_tab_sample to Color(0xFFFF9800)
            "上手" -> R.drawable.ic_node_tab_hands_on to Color(0xFF2196F3)
            "反馈" -> R.drawable.ic_node_tab_feedback to Color(0xFFF44336)
            else -> R.drawable.ic_node_tab_default to Color(0xFF0F9D58)
        }
    }

    /**
     * A SubTab entry with a null subTab falls through to handleEntranceType, which returns false
     * for SubTab.
     */
    private fun onEntranceClick(activity: android.app.Activity, data: EntranceData): Boolean {
        return if (data.type == EntranceType.SubTab && data.subTab != null) {
            handleSubTab(activity, data.subTab)
        } else {
            handleEntranceType(activity, data.type)
        }
    }

    /**
     * Each branch records a page event before opening its screen and returns true. The exceptions
     * are an unreleased SecondHand, which returns false, and SubTab, which also returns false.
     */
    private fun handleEntranceType(activity: android.app.Activity, type: EntranceType): Boolean {
        return when (type) {
            EntranceType.Feed -> {
                StatisticHelper.tracker.trackPage("数码 讨论")
                presenter.openDiscussion(activity, product)
                true
            }
            EntranceType.Rating -> {
                StatisticHelper.tracker.trackPage("数码 点评")
                presenter.openRating(viewModel, activity)
                true
            }
            EntranceType.Article -> {
                StatisticHelper.tracker.trackPage("数码 图文")
                // The theme config is passed through resolveTheme here, whereas handleSubTab
                // passes getThemeConfig's result directly.
                val config = FeedConfigBuilders.forProduct(
                    FeedConfigBuilders.resolveTheme(FeedConfigFactory.getThemeConfig(activity)),
                    activity, product
                ).title("发图文").build()
                val multiConfig = FeedConfigBuilders.multiPart(
                    FeedConfigFactory.getMultiPartConfig(), product
                ).build()
                StatisticHelper.tracker.trackEvent("图文评测")
                UserActionHelper.postArticle(activity, config, multiConfig)
                true
            }
            EntranceType.Video -> {
                StatisticHelper.tracker.trackPage("数码 视频")
                StatisticHelper.tracker.trackEvent("视频")
                UserActionHelper.openVideo(activity, product)
                true
            }
            EntranceType.SecondHand -> {
                // An unreleased product shows a toast and returns false without recording any
                // statistics.
                if (!product.isReleased) {
                    ToastUtils2.showToast(activity, "产品暂未发布，无法发布二手")
                    return false
                }
                StatisticHelper.tracker.trackPage("数码 二手")
                StatisticHelper.tracker.trackEvent("二手")
                UserActionHelper.openSecondHand(activity, product)
                true
            }
            EntranceType.SubTab -> false
        }
    }

    /**
     * Both configs are built before the permission check, so a blocked tap still records the page
     * event.
     */
    private fun handleSubTab(activity: android.app.Activity, subTab: SubTab): Boolean {
        StatisticHelper.tracker.trackPage("数码 ${subTab.title}")
        val feedConfig = FeedConfigBuilders.forProduct(
            FeedConfigFactory.getThemeConfig(activity), activity, product
        )
            .title(subTab.title)
            .isLargeCoverModeVisible(true)
            .isOwner(product.isOwner == 1)
            .build()
        val multiConfig = FeedConfigBuilders.multiPart(
            FeedConfigFactory.getMultiPartConfig(), product
        )
            .subTypeId(subTab.pageName)
            .isLargeCoverMode(true)
            .build()

        // 非机主板块权限检查
        if (subTab.pageName in setOf("1", "2", "4", "5")) {
            // Sub-tabs with pageName "1", "2", "4" or "5" accept posts only from owners; every
            // other pageName skips this check.
            if (!feedConfig.isOwner) {
                val name = when (subTab.pageName) {
                    "1" -> "续航"
                    "2" -> "跑分"
                    "5" -> "反馈"
                    "4" -> "样张"
                    else -> "该"
                }
                ToastUtils2.showToast(activity, "抱歉，${name}板块仅支持该机型机主发布")
                // A blocked post still returns true, unlike the SecondHand case.
                return true
            }
        }

        // The event is recorded only after the permission check has passed.
        StatisticHelper.tracker.trackEvent(subTab.title)
        UserActionHelper.postArticle(activity, feedConfig, multiConfig)
        return true
    }

    /**
     * 根据产品的 menuSort 排序入口。
     */
    private fun sortEntrances(entrances: List<EntranceData>): List<EntranceData> {
        // menuSort is a comma-separated list of entrance titles; a null or blank value keeps the
        // build order.
        val menuSort = product.menuSort
        if (menuSort.isNullOrBlank()) return entrances

        // Example: "视频, 动态" becomes ["视频", "动态"] after trimming.
        val order = menuSort.split(",").map { it.trim() }

        // 构建标题到入口的映射
        val entranceMap = entrances.associateBy {
            // Sub-tabs are keyed by their sub-tab title and fixed entrances by their node title.
            // If two entrances share a title, the map keeps only the later one.
            when (it.type) {
                EntranceType.SubTab -> it.subTab?.title ?: ""
                else -> it.nodeData.title
            }
        }

        val sorted = mutableListOf<EntranceData>()

        // 先添加 order 中匹配的
        for (title in order) {
            // Titles in the order with no matching entrance are skipped, and a title listed twice
            // adds its entrance twice.
            entranceMap[title]?.let { sorted.add(it) }
        }

        // 再添加未在 order 中的
        for (entrance in entrances) {
            // Entrances not named in menuSort keep their relative build order after the named
            // ones.
            val title = when (entrance.type) {
                EntranceType.SubTab -> entrance.subTab?.title ?: ""
                else -> entrance.nodeData.title
            }
            // Example: "视频,动态" gives 视频, 动态, then 点评, 图文, 二手, then the sub-tabs.
            if (title !in order) {
                sorted.add(entrance)
            }
        }

        return sorted
    }

    /**
     * The ordinals of the first five constants are used as NodeData types, so reordering them
     * changes those types. SubTab's ordinal is never used as a type.
     */
    enum class EntranceType { Feed, Rating, Article, Video, SecondHand, SubTab }
}
