/*
 * Keeps the recent emotions in one state flow that is read from preferences on first use and
 * written back on each addRecent. The keys are stored joined by newlines, and on loading each key
 * is looked up again in EmotionCatalog. emotionList and getEmotionListFlow hand out the same flow.
 */
package com.braritro.market.widget.emotion

import android.content.Context
import com.braritro.market.ThemeManager
import kotlinx.coroutines.flow.MutableStateFlow

/** The emotions used lately, newest first (one page of them), kept in the app's preferences by key. */
object EmotionListStore {
    private const val PREFS = "emotion"
    private const val KEY_RECENT = "recent_emotions"
    private const val MAX_RECENT = 20

    private val prefs by lazy { ThemeManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE) }

    private val recent: MutableStateFlow<List<EmotionItem>> by lazy {
        // A stored key that EmotionCatalog no longer finds is dropped by mapNotNull.
        MutableStateFlow(prefs.getString(KEY_RECENT, "").orEmpty().split('\n')
            .filter { it.isNotEmpty() }.mapNotNull { EmotionCatalog.find(it) })
    }

    fun emotionList(): MutableStateFlow<List<EmotionItem>> = recent

    fun getEmotionListFlow(): MutableStateFlow<List<EmotionItem>> = recent

    fun addRecent(item: EmotionItem) {
        // The item goes first and any earlier entry with its key is removed, so a repeat moves to
        // the front: A,B,C plus B gives B,A,C. Beyond 20 entries the oldest fall off.
        val list = (listOf(item) + recent.value.filter { it.key != item.key }).take(MAX_RECENT)
        recent.value = list
        // apply writes the preference without blocking, while the flow already holds the new list.
        prefs.edit().putString(KEY_RECENT, list.joinToString("\n") { it.key }).apply()
    }
}
