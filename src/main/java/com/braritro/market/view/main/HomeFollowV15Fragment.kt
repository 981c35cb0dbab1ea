/*
 * Shows a list that adds an item type for recommendation rows and records when data last arrived.
 * If a refresh comes more than two hours after the previous load and the new data contains Feed
 * items, the old Feed items are removed before the base class handles the data. The timestamp is
 * kept across recreation through the saved instance state bundle.
 */
package com.braritro.market.view.main

import android.os.Bundle
import com.braritro.market.R
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.Feed
import adapter.EntityItemFactory

/**
 * 首页 tab "关注"
 */
class HomeFollowV15Fragment : DataListFragment() {
    companion object {
        @JvmStatic
        fun newInstance(action: String, title: String? = null, subTitle: String? = null, selectedTab: Int = -1): HomeFollowV15Fragment {
            return HomeFollowV15Fragment()
                .apply {
                    arguments = createArguments(action, title, subTitle, selectedTab)
                }
        }
    }

    private var lastDataFetchTime = 0L // 上次api数据请求的时间

    override fun isSectionEnabled(): Boolean = false

    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Only EntityCard items whose entityTemplate is "iconScrollCard" are built with
        // UserRecommendFollowList, and the builder is registered with entityAdapter together with
        // 0.
        val items = EntityItemFactory.newBuilder(R.layout.layout_home_follow_title_v15)
            .filter { it is EntityCard && it.entityTemplate == "iconScrollCard" }
            .holder { view -> UserRecommendFollowList(view, getRecommendCallback()) }
            .build()
        entityAdapter.register(items, 0)

        // When there is no saved state the value is 0, so the first refresh after a fresh start
        // always exceeds the interval.
        lastDataFetchTime = savedInstanceState?.getLong("lastDataFetchTime") ?: 0L
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("lastDataFetchTime", lastDataFetchTime)
    }

    override fun onDataLoaded(isRefresh: Boolean, data: List<Entity>?): Boolean {
        if (isRefresh) {
            val correctInterval = 2 * 60 * 60 * 1000L // 2小时
            val intervalMillis = System.currentTimeMillis() - lastDataFetchTime
            // Example: with a last fetch three hours ago the interval is 10,800,000 ms, which is
            // greater than 7,200,000, so old feeds are cleared.
            if (intervalMillis > correctInterval) {
                val feeds = data.orEmpty().filterIsInstance<Feed>()
                if (feeds.isNotEmpty()) {
                    // This removal is skipped when the new data has no Feed items, so the old
                    // feeds stay in that case.
                    dataList.removeAll { it is Feed } // 新数据含有动态时, 先移除列表里旧的动态
                }
            }
        }
        // The timestamp is set after every load, refresh or not, so the two-hour window counts
        // from the latest load of any kind.
        lastDataFetchTime = System.currentTimeMillis()
        return super.onDataLoaded(isRefresh, data)
    }

}
