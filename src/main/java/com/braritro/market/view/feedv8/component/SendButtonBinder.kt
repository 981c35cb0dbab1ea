/*
 * Drives a Compose send button from an EditText. A text watcher recomputes isInvalid after each
 * edit into a Compose state that the button reads, and pressing the button fires the field's send
 * editor action.
 */
package com.braritro.market.view.feedv8.component

import android.text.Editable
import android.widget.EditText
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import com.braritro.market.widget.SimpleTextWatcher

/** The keyboard bar's send button: enabled while the editor's text is valid (isInvalid false). */
object SendButtonBinder {
    fun bind(composeView: ComposeView, editText: EditText, isInvalid: () -> Boolean) {
        // Seeded from the current text, because the watcher reacts only to later edits.
        val enabled = mutableStateOf(!isInvalid())
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                enabled.value = !isInvalid()
            }
        })
        composeView.setContent {
            TextButton(onClick = { editText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND) }, enabled = enabled.value) {
                Text("发送")
            }
        }
    }
}
