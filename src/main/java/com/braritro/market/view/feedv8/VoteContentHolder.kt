package com.braritro.market.view.feedv8

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost
import com.braritro.market.view.feedv8.multiSubmit.hostActivity
import com.braritro.market.widget.SimpleTextWatcher
import org.json.JSONArray

/**
 * A vote: its question as the title, a description, and the options, one a line; the options go
 * with the post as a JSON list (subData). It needs the question and two options.
 */
class VoteContentHolder(host: MultiSubmitHost) : NormalFeedContentHolder(host) {

    lateinit var optionsEdit: EditText

    private fun options(): List<String> =
        optionsEdit.text.lines().map { it.trim() }.filter { it.isNotEmpty() }.distinct()

    override fun onCreateContentView(inflater: LayoutInflater): View {
        val root = super.onCreateContentView(inflater)
        optionsEdit = EditText(activity.hostActivity).apply {
            hint = "投票选项，每行一个（至少两个）"
            minLines = 2
            setText(runCatching { JSONArray(multiPart.subData()) }.getOrNull()
                ?.let { array -> (0 until array.length()).joinToString("\n") { array.getString(it) } })
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    refreshSubmitState()
                }
            })
        }
        binding.extraLayout.addView(optionsEdit)
        // The topic that the vote is bound to, above the options.
        val nodeView = androidx.compose.ui.platform.ComposeView(activity.hostActivity)
        binding.extraLayout.addView(nodeView, 0)
        VoteBindNodeHolder(nodeView).bindViewIn(this)
        return root
    }

    override fun buildMultiPart(): FeedMultiPart =
        super.buildMultiPart().newBuilder().subData(JSONArray(options()).toString()).build()

    override fun canSubmit(): Boolean = !multiPart.messageTitle().isNullOrBlank() && options().size >= 2
}
