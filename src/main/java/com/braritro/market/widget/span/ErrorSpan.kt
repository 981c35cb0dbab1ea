/*
 * Wires an EditText to IllegalInputHelper so flagged words get marked again after each edit and
 * whenever the shared word set changes, and moves the cursor to a marked ErrorSpan on request.
 */
package com.braritro.market.widget.span

import android.view.View
import android.widget.EditText
import com.braritro.market.extend.viewScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun EditText.addIllegalTextWatcher() {
    val editText = this
    addTextChangedListener(
        IllegalInputHelper.createTextWatcher()
    )
    addOnAttachStateChangeListener(object :
        View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            IllegalInputHelper
                .illegalWordsFlow
                .onEach {
                    IllegalInputHelper.checkIllegalText(
                        editText.text
                    )
                }
                .launchIn(editText.viewScope)
        }

        override fun onViewDetachedFromWindow(v: View) {
        }
    })
}

/** The same as EditText.focusIllegalSpan, for the rows that call it with their field. */
@JvmName("focusIllegalSpanOf")
fun focusIllegalSpan(editText: EditText): Boolean = editText.focusIllegalSpan()

fun EditText.focusIllegalSpan(): Boolean {
    // getSpans may return spans in any order, so this picks whichever ErrorSpan comes first in
    // that array; the method returns false without touching focus when there is none.
    val span = editableText
        .getSpans(0, editableText.length, ErrorSpan::class.java)
        .firstOrNull() ?: return false

    val end = editableText.getSpanEnd(span)
    requestFocus()
    setSelection(end)
    return true
}
