package com.braritro.market.manager

import android.util.Log
import android.widget.Toast
import com.braritro.market.ThemeManager
import com.braritro.market.model.Entity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Records what the user does: an event with an optional value. Each record is logged, goes to
 * statisticFlow (the debug screen shows the newest ones) and, with the debug setting
 * "statistic_toast", is shown as a toast.
 */
class StatisticHelper private constructor() {

    @JvmOverloads
    fun recordEvent(event: String?, value: String? = null) {
        val text = if (value.isNullOrEmpty()) "$event" else "$event: $value"
        Log.d(TAG, text)
        records.tryEmit(text)
        val app = ThemeManager.getApplication() ?: return
        if (ThemeManager.getInstance().getBoolean("statistic_toast")) {
            ThemeManager.getMainThreadHandler().post { Toast.makeText(app, text, Toast.LENGTH_SHORT).show() }
        }
    }

    // The same record under the names that callers use.
    @JvmOverloads
    fun trackEvent(event: String?, value: String? = null) = recordEvent(event, value)

    @JvmOverloads
    fun logEvent(event: String?, value: String? = null) = recordEvent(event, value)

    /** An event with its parameters (key=value, in order). */
    fun trackEvent(event: String?, params: Map<String, Any?>) = recordEvent(event, params.entries.joinToString { "${it.key}=${it.value}" })

    fun logEvent(event: String?, params: Map<String, String>) = trackEvent(event, params)

    @JvmOverloads
    fun track(event: String?, value: String? = null) = recordEvent(event, value)

    @JvmOverloads
    fun onEvent(event: String?, value: String? = null) = recordEvent(event, value)

    @JvmOverloads
    fun recordAction(action: String?, value: String? = null) = recordEvent(action, value)

    fun log(event: String?) = recordEvent(event)

    /** A tap on an entity of a list: the page, the entity, its position and the card that holds it. */
    fun recordEntityClick(pageName: String?, entity: com.braritro.market.model.Entity?, position: Int, parent: com.braritro.market.model.Entity?) =
        recordEvent("点击", listOfNotNull(pageName, parent?.title, entity?.title, "#$position").joinToString(" "))

    fun report(event: String?) = recordEvent(event)

    fun callClick(event: String?) = recordEvent(event)

    fun logDraftAction(action: String?) = recordEvent("草稿", action)

    fun logGoodsEvent(title: String?) = recordEvent("goods", title)

    fun recordMainTabEvent(tab: String?) = recordEvent("主页标签", tab)

    /** The main tab by its title's string resource. */
    fun recordMainTabEvent(titleRes: Int) = recordMainTabEvent(ThemeManager.getApplication()?.getString(titleRes))

    fun recordPageSelected(title: String?) = recordEvent("页面", title)

    fun recordEditMode(title: String?) = recordEvent("编辑模式", title)

    /** The helper's events (the same helper). */
    val events: StatisticHelper get() = this

    fun trackFeedType(type: String?) = recordEvent("发布类型", type)

    /** A post was made: its type and the page it was made on. */
    fun trackFeedPost(feed: com.braritro.market.model.Feed, config: com.braritro.market.model.FeedUIConfig?) =
        recordEvent("发布", feed.feedType)

    fun recordRichListEvent(event: String?) = recordEvent("头条", event)

    fun recordThemeEvent(format: String, arg: String?) = recordEvent("主题", if (arg == null) format else String.format(format, arg))

    fun recordReplyHide(action: String?, inMessageDetail: Boolean) =
        recordEvent("回复隐藏", if (inMessageDetail) "$action 消息详情" else action)

    fun getTracker(): StatisticHelper = this

    fun logClick(page: String?, entity: Entity?, position: Int, statisticEntity: Entity?) =
        trackCardClick(page, entity, position, statisticEntity)

    /** A tap on a card of a list: the page, the card's entity and its place. */
    fun trackCardClick(page: String?, entity: Entity?, position: Int, statisticEntity: Entity?) =
        recordEvent("卡片点击", "$page ${entity?.entityType} ${entity?.title ?: entity?.id} $position ${statisticEntity?.entityId.orEmpty()}")

    // An ad's shows, clicks and closes, by the ad's name.
    fun trackImpression(name: String?) = recordEvent("广告展示", name)

    fun trackExposure(name: String?) = recordEvent("广告曝光", name)

    /** A list row came into sight: the type of its entity and the extra that the API gave it. */
    fun trackExposure(@Suppress("UNUSED_PARAMETER") view: android.view.View?, type: String?, extra: String?) =
        recordEvent("曝光", "$type ${extra.orEmpty()}")

    fun trackClick(name: String?) = recordEvent("广告点击", name)

    /** A tap on a button of a card: the card's entity, the list's name and the button's text. */
    fun trackClick(entity: Entity?, name: String?, title: String?) = recordEvent("按钮点击", "$name ${entity?.entityType} ${entity?.id} $title")

    /** A tap on a row of a page's list: the page, the row's entity, its place and the list's name. */
    fun trackItemClick(page: String?, entity: Entity?, position: Int, name: String?) =
        recordEvent("卡片点击", "$page ${entity?.entityType} ${entity?.id} $position $name")

    fun trackDismiss(name: String?) = recordEvent("广告关闭", name)

    /** A view of an entity came into sight. */
    fun logExposure(@Suppress("UNUSED_PARAMETER") view: android.view.View?, entity: Entity?) =
        recordEvent("曝光", "${entity?.entityType} ${entity?.id}")

    /** A feed row came into sight: the feed's type and what the API tells of it. */
    fun recordExposure(@Suppress("UNUSED_PARAMETER") view: android.view.View?, type: String?, extra: String?) =
        recordEvent("曝光", "$type $extra")

    /** A page of a node was opened (its name). */
    fun trackPage(page: String?) = recordEvent("页面", page)

    /** The type of the post that the user starts writing. */
    fun setFeedType(type: String?) = recordEvent("发布类型", type)

    /** A tap on a part of a page (its source and what was tapped). */
    fun recordClick(source: String?, target: String?) = recordEvent(source, target)

    private val pageStarts = HashMap<String, Long>()

    /** A page is shown; pageEnd records how long. */
    fun pageStart(page: String) {
        pageStarts[page] = System.currentTimeMillis()
    }

    fun pageEnd(page: String) {
        val start = pageStarts.remove(page) ?: return
        recordEvent("页面时长", "$page ${System.currentTimeMillis() - start}ms")
    }

    fun trackView(view: android.view.View?, type: String?, extra: String?) = trackFeedView(view, type, extra)

    /** A feed row was shown: the feed's type and what the API tells of it. */
    fun trackFeedView(@Suppress("UNUSED_PARAMETER") view: android.view.View?, type: String?, extra: String?) =
        recordEvent("展示", "$type ${extra.orEmpty()}")

    companion object {
        private const val TAG = "StatisticHelper"
        private val records = MutableSharedFlow<String>(extraBufferCapacity = 100)
        private val helper = StatisticHelper()

        @JvmStatic
        fun getInstance(): StatisticHelper = helper

        @JvmStatic
        fun get(): StatisticHelper = helper

        @JvmStatic
        fun api(): StatisticHelper = helper

        @JvmStatic
        fun getHelper(): StatisticHelper = helper

        @JvmStatic
        fun getFeedHelper(): StatisticHelper = helper

        // Not @JvmStatic: the instance's getTracker() has that JVM signature.
        fun getTracker(): StatisticHelper = helper

        // Property forms for the Kotlin callers that read StatisticHelper.instance / .tracker.
        @get:JvmName("instanceProperty")
        val instance: StatisticHelper get() = helper

        @get:JvmName("trackerProperty")
        val tracker: StatisticHelper get() = helper

        @get:JvmName("statisticProperty")
        val statistic: StatisticHelper get() = helper

        /** The records as they are made. */
        @JvmStatic
        fun statisticFlow(): Flow<String> = records.asSharedFlow()
    }
}
