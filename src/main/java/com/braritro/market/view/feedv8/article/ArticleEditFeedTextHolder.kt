/*
 * A list holder for one editable text block of an article being written. Each edit in the field is
 * copied into the view model's ArticleText at this holder's adapter position, and text-changed,
 * title-changed and mention actions are dispatched. Focus changes record which field and holder
 * currently own the focus. bind() pushes the model's text back into the field with isBinding set,
 * so the watcher ignores that echo instead of writing it back.
 */
package com.braritro.market.view.feedv8.article

import android.text.Editable
import android.view.View
import com.braritro.market.databinding.SubmitFeedArticleTextPartBinding
import com.braritro.market.view.feed.EditTextWatchers
import com.braritro.market.view.feedv8.ArticleModel
import com.braritro.market.view.feedv8.ArticleText
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.widget.SimpleTextWatcher
import com.braritro.market.widget.span.BindableHolder
import com.braritro.market.widget.span.addIllegalTextWatcher
import com.braritro.market.widget.span.focusIllegalSpan

class ArticleEditFeedTextHolder(
    itemView: View,
    val viewModel: ArticleEditViewModel
) : BindingViewHolder(itemView, null, null), BindableHolder {

    // Set while bind() fills in the text, so the watcher does not write it back to the model
    private var isBinding = false

    init {
        val textBinding = binding as SubmitFeedArticleTextPartBinding
        textBinding.etTitle.addIllegalTextWatcher()
        textBinding.etTitle.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // A negative adapterPosition means the holder is no longer tied to a list slot, so
                // there is no model entry to update.
                if (adapterPosition < 0 || isBinding) {
                    return
                }

                // Replaces the entry at this position with a copy that carries the new text; the
                // cast expects that entry to be an ArticleText.
                viewModel.updateArticleModel(adapterPosition) {
                    (it as ArticleText).copy(text = textBinding.etTitle.text.toString())
                }

                // Only the field with focus reports whether it is empty.
                if (textBinding.etTitle.hasFocus()) {
                    viewModel.setTextEmpty(s.isEmpty())
                }

                viewModel.apply {
                    val action = ArticleEditViewModel.ArticleEditAction.textState
                    dispatch(action.textChangedAction())
                    dispatch(action.titleChangedAction())
                }
            }
        })
        textBinding.etTitle.addTextChangedListener(EditTextWatchers.EmptyTextWatcher())
        textBinding.etTitle.run {
            setOnKeyListener(EditTextWatchers.BackspaceKeyListener())
            addTextChangedListener(EditTextWatchers.MentionTextWatcher("@") {
                viewModel.dispatch(ArticleEditViewModel.ArticleEditAction.textState.mentionAction())
            })
            // When focus is lost, the shared record is cleared only if it still names this holder,
            // so a holder that has already registered itself is not wiped.
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    viewModel.setFocusedText(textBinding.etTitle, this@ArticleEditFeedTextHolder)
                } else {
                    val current = viewModel.focusedText()
                    if (current?.second === this@ArticleEditFeedTextHolder) {
                        viewModel.setFocusedText(null, null)
                    }
                }

                if (hasFocus) {
                    viewModel.focusLiveData().value = true
                }
            }
        }
    }

    override fun refreshErrorSpan() {
        focusIllegalSpan((binding as SubmitFeedArticleTextPartBinding).etTitle)
    }

    override fun bind(data: Any) {
        isBinding = true
        val textBinding = binding as SubmitFeedArticleTextPartBinding
        val text = data as ArticleText
        // Index of the last Text entry. For example, in a list of [card, text] it is 1, so this
        // field gets the view model's minimum line count; any other index gets 2 lines.
        val index = viewModel.articleModels().value!!.indexOfLast { it.type === ArticleModel.Type.Text }
        textBinding.etTitle.hint = text.hint
        if (index == 1) {
            textBinding.etTitle.minLines = viewModel.minTextLines()
        } else {
            textBinding.etTitle.minLines = 2
        }

        textBinding.etTitle.setText(text.text)
        // When the field has focus, the caret is moved to the end of the newly set text.
        if (textBinding.etTitle.isFocused) {
            val etTitle = textBinding.etTitle
            val text = etTitle.text!!
            etTitle.setSelection(text.length)
        }

        textBinding.etTitle.foreground = null
        // Reset only after setText, so that later typing reaches the model again.
        isBinding = false
    }

    companion object
}
