package com.braritro.market.widget.emotion

import com.braritro.market.R
import com.braritro.market.ThemeManager

/** The emotion groups of the panel: the coded emotions of [EmotionPanel], each as its emoji. */
object EmotionCatalog {

    class Group(val name: String, val emotionList: List<EmotionItem>) {
        val type: EmotionGroupType get() = EmotionGroupType.Emotions
    }

    val groups: List<Group> by lazy {
        listOf(Group(ThemeManager.getContext().getString(R.string.emotion_group_default),
            EmotionPanel.getEmotionCodes().map { (code, emoji) ->
                EmotionItem(code.trim('[', ']'), emoji, code, 0)
            }))
    }

    fun groups(): List<Group> = groups

    fun find(key: String): EmotionItem? = groups.asSequence().flatMap { it.emotionList }.firstOrNull { it.key == key }
}
