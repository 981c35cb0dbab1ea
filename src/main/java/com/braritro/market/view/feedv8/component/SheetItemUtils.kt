package com.braritro.market.view.feedv8.component

import android.content.Context
import com.braritro.market.ThemeManager

/** The topics that the user picked lately for a post, newest first, kept in the app's preferences. */
object SheetItemUtils {
    private const val PREFS = "topic_history"
    private const val KEY_RECENT = "recent_topics"
    private const val MAX_RECENT = 10

    private val prefs get() = ThemeManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun recentTopics(): List<TopicInfo> = prefs.getString(KEY_RECENT, "").orEmpty().split('\n')
        .filter { it.isNotEmpty() }.map { TopicInfo(it, TopicRecommendType.History) }

    @JvmStatic
    fun addRecentTopic(title: String) {
        val titles = (listOf(title) + recentTopics().map { it.name }.filter { it != title }).take(MAX_RECENT)
        prefs.edit().putString(KEY_RECENT, titles.joinToString("\n")).apply()
    }
}
