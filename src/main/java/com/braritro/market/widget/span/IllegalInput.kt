package com.braritro.market.widget.span

import android.widget.EditText

/** Marks the illegal words of the editor as they are typed (addIllegalTextWatcher). */
fun EditText.addIllegalDetector() = addIllegalTextWatcher()

/** Marks the illegal words of the text anew; true when it holds one. */
fun EditText.refreshErrorSpans(): Boolean {
    IllegalInputHelper.checkIllegalText(editableText)
    return editableText.getSpans(0, editableText.length, ErrorSpan::class.java).isNotEmpty()
}

/** A list holder whose views can show the illegal words of what it binds. */
interface BindableHolder {
    fun bind(data: Any)

    fun refreshErrorSpan() {}

    /** Marks the illegal words of the row's description anew. */
    fun clearError() {}

    /** Marks the illegal words of the row's title anew. */
    fun clearTitleError() {}
}

/** A mention or label in a text, in the accent colour. */
class MentionSpan(color: Int) : android.text.style.ForegroundColorSpan(color)
