package com.braritro.market.view.goodsRanking.widget

import android.text.Selection
import android.text.SpannableStringBuilder

/** Inserting into an edited text: a new text with the insertion at the cursor (at the end without one), the cursor after it. */
object TextInsertUtils {

    fun insert(text: SpannableStringBuilder, insertion: CharSequence): SpannableStringBuilder {
        val result = SpannableStringBuilder(text)
        val end = Selection.getSelectionEnd(text)
        val start = Selection.getSelectionStart(text)
        val from = if (start in 0..result.length) minOf(start, end) else result.length
        val to = if (end in 0..result.length) maxOf(start, end) else result.length
        result.replace(from, to, insertion)
        Selection.setSelection(result, from + insertion.length)
        return result
    }
}
