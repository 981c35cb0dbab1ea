/*
 * Holds one shared, growing set of flagged words in illegalWordsFlow and marks where they occur in
 * Editable text. checkIllegalText removes old ErrorSpan spans, then for each word finds matches of
 * a cached pattern and adds an icon span on each non-whitespace run inside a match. Watchers and
 * attached fields rerun that check.
 */
package com.braritro.market.widget.span

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.DynamicDrawableSpan
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.braritro.market.ThemeManager
import com.braritro.market.widget.SimpleTextWatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

object IllegalInputHelper {

    /**
     * Patterns are cached by word text, so each word's pattern is built once per process.
     */
    private val regexCache = hashMapOf<String, Regex>()
    private val wordRegex = "\\S+".toRegex()
    private val words: Set<InlineContentFactory>
        get() = illegalWordsFlow.value

    val illegalWordsFlow = MutableStateFlow<Set<InlineContentFactory>>(setOf())
    val triggerFlow = MutableStateFlow<Any>(Any())

    private fun markIllegalSpans(
        text: Editable,
        errorText: InlineContentFactory
    ) {
        // The pattern is built from code points rather than UTF-16 chars, so a surrogate pair
        // stays one escaped unit and \s* is only placed between whole characters.
        val word = errorText.word
        // Matches the word even with whitespace between its characters
        val regex = regexCache.getOrPut(word) {
            (0..word.length)
                .asSequence()
                .take(word.codePointCount(0, word.length))
                .map { word.codePointAt(word.offsetByCodePoints(0, it)) }
                .map { Regex.escape(String(Character.toChars(it))) }
                .joinToString(separator = "\\s*")
                .toRegex()
        }

        // For word "ab" in text "x a  b", the match covers 2..5; the runs "a" and "b" inside it
        // get spans 2..3 and 5..6, leaving the spaces unmarked.
        regex.findAll(text).forEach {
            val sequence = text
                .subSequence(it.range.first, it.range.last + 1)
            wordRegex.findAll(sequence)
                .forEach { match ->
                    val span: DynamicDrawableSpan = if (errorText.type == "highLevel") {
                        HighLevelIconSpan(ThemeManager.getContext().resources)
                    } else ErrorIconSpan(ThemeManager.getContext().resources)
                    text.setSpan(
                        span,
                        match.range.first + it.range.first,
                        match.range.last + it.range.first + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
        }
    }

    fun addIllegalWords(
        words: Set<String>,
        type: String
    ) {
        // Adds to the current set instead of replacing it, building a copy inside update so the
        // change is applied as one atomic step.
        illegalWordsFlow.update { value ->
            val result = value.toMutableSet()
            result.addAll(words.map { InlineContentFactory(it, type) })
            result
        }
    }

    fun createTextWatcher(): TextWatcher {
        return object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // While no words are loaded, edits leave the spans untouched.
                if (words.isNotEmpty()) {
                    checkIllegalText(s)
                }
            }
        }
    }

    fun requestCheckIllegalText() {
        ProcessLifecycleOwner
            .get()
            .lifecycleScope
            .launch {
                delay(100)
                // A fresh Any() never equals the old value, so each call makes triggerFlow emit,
                // 100 ms after the request.
                triggerFlow.value = Any()
            }
    }

    fun checkIllegalText(text: Editable) {
        // Old ErrorSpan spans are removed first, so text that no longer matches loses its mark.
        text.getSpans(0, text.length, ErrorSpan::class.java).forEach {
            text.removeSpan(it)
        }
        words.forEach { markIllegalSpans(text, it) }
    }
}
