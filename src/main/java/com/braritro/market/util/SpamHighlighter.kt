package com.braritro.market.util

import android.text.Spannable
import android.text.style.BackgroundColorSpan
import com.braritro.market.model.SpamWords

/** Marks the words of a feed that its spam check hit (shown to its author and the moderators). */
object SpamHighlighter {
    private const val COLOR = 0x66FF5252

    @JvmStatic
    fun highlight(text: Spannable, words: SpamWords) {
        val all = words.disallowHeadlineMessageKeywords + words.autoBlockFeedWordsKeywords + words.onlySelfKeywords +
            (words.hitTagOnlySelfKeywords.values + words.hitProductOnlySelfKeywords.values + words.hitApkOnlySelfKeywords.values).flatten()
        val source = text.toString()
        for (word in all.filter { it.isNotEmpty() }.distinct()) {
            var at = source.indexOf(word)
            while (at >= 0) {
                text.setSpan(BackgroundColorSpan(COLOR), at, at + word.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                at = source.indexOf(word, at + word.length)
            }
        }
    }
}
