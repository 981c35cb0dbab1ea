package com.braritro.market.view.feed

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.braritro.market.extend.insertText
import com.braritro.market.model.ShareFeedInfo
import com.braritro.market.model.Topic
import com.braritro.market.model.User

/** The composers' editors: their watchers and what the pickers' results put into them. */
object EditTextWatchers {

    /** Keeps an emptied editor's text free of spans left from deleted mentions. */
    class EmptyTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (s.isEmpty()) s.clearSpans()
        }
    }

    /** Backspace right after an @mention deletes the whole mention. */
    class BackspaceKeyListener : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode != KeyEvent.KEYCODE_DEL || event.action != KeyEvent.ACTION_DOWN) return false
            val edit = v as? EditText ?: return false
            val end = edit.selectionStart
            if (end <= 0 || end != edit.selectionEnd) return false
            val text = edit.text
            val match = Regex("@[^@\\s]+ $").find(text.subSequence(0, end)) ?: return false
            text.delete(match.range.first, end)
            return true
        }
    }

    /** Typing the trigger ("@") calls onTrigger: the user picker opens. */
    class MentionTextWatcher(private val trigger: String, private val onTrigger: () -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s != null && count == trigger.length && before == 0 && s.subSequence(start, start + count).toString() == trigger) {
                onTrigger()
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /** Line breaks typed into a one-line field are dropped. */
    /** Drops each typed or pasted character (a line break unless told otherwise). */
    class LineBreakFilterWatcher(private val character: Char = '\n') : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            var index = s.indexOf(character)
            while (index >= 0) {
                s.delete(index, index + 1)
                index = s.indexOf(character)
            }
        }
    }

    /** A picked app (its package name) goes into the text. */
    @JvmStatic
    fun handleAlbumResult(data: Intent, edit: EditText) {
        data.getStringExtra("pick_result")?.let { edit.insertText("$it ") }
    }

    /** A text that came with a camera result goes into the text. */
    @JvmStatic
    fun handleCameraResult(data: Intent, edit: EditText) {
        data.getStringExtra(Intent.EXTRA_TEXT)?.let { edit.insertText(it) }
    }

    @JvmStatic
    fun handleGalleryResult(data: Intent, edit: EditText) = handleCameraResult(data, edit)

    /** A shared text goes into the text. */
    @JvmStatic
    fun insertShareData(data: Intent, edit: EditText) = handleCameraResult(data, edit)

    @JvmStatic
    fun insertImageData(data: Intent, edit: EditText) = handleAlbumResult(data, edit)

    /** A picked topic (its "DATA") goes into the text as #topic#. */
    @JvmStatic
    fun insertPickedFeed(data: Intent, edit: EditText) {
        val topic = data.getParcelableExtra<Topic>("DATA") ?: return
        edit.insertText("#${topic.title}# ")
    }

    /** Picked users ("USERS") go into the text as @name. */
    @JvmStatic
    fun insertPickedContent(data: Intent, edit: EditText) {
        val users = data.getParcelableArrayListExtra<User>("USERS") ?: return
        edit.insertText(users.joinToString("") { "@${it.userName} " })
    }

    /** A shared link (its page's title and address) goes into the text. */
    @JvmStatic
    fun insertLinkData(data: Intent, edit: EditText) {
        val info = data.getParcelableExtra<ShareFeedInfo>("DATA") ?: return
        edit.insertText("${info.title.orEmpty()} ${info.url.orEmpty()} ")
    }
}
