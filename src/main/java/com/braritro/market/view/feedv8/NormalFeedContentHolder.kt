/*
 * Holds the composer's title, text and picture grid, filled from the starting part and settings.
 * onCreateContentView must run first, since it sets the lateinit binding and adapter that every
 * other method reads. Each edit to the title or text, and each change in the picture count, calls
 * refreshSubmitState. canSubmit judges the stored multiPart, while buildMultiPart reads the
 * current views. getSubmitObservable copies the views into multiPart before the submit goes on.
 */
package com.braritro.market.view.feedv8

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.braritro.market.R
import com.braritro.market.databinding.SubmitFeedContentV8Binding
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.ImageUrl
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost
import com.braritro.market.view.feedv8.multiSubmit.hostActivity
import com.braritro.market.view.feedv8.photo.PickPhotoAdapterV8
import com.braritro.market.widget.SimpleTextWatcher
import com.braritro.market.widget.emotion.EmotionItem
import rx.functions.Action0

/**
 * The content of the composer's text pages (a feed, an app comment, an answer...): an optional
 * title, the text with @mentions and #topics#, the shared link and up to the allowed number of
 * pictures. A post needs text or a picture.
 */
open class NormalFeedContentHolder(host: MultiSubmitHost) : BaseFeedContentHolder(host) {

    lateinit var binding: SubmitFeedContentV8Binding
    lateinit var adapter: PickPhotoAdapterV8

    /** Whether Enter in the title moves on to the text (off where the title has rules of its own). */
    inner class TitleController {
        fun setEnabled(enabled: Boolean) {
            binding.editTitle.imeOptions = if (enabled) EditorInfo.IME_ACTION_NEXT else EditorInfo.IME_ACTION_NONE
            // The listener reports the action handled only when Enter-to-next is on, the action is
            // NEXT and the text takes focus; otherwise it returns false and the default handling
            // runs.
            binding.editTitle.setOnEditorActionListener { _, actionId, _ ->
                enabled && actionId == EditorInfo.IME_ACTION_NEXT && binding.editText.requestFocus()
            }
        }
    }

    /**
     * Created on first use, so the binding must already exist by then.
     */
    val titleController by lazy { TitleController() }

    override fun onCreateContentView(inflater: LayoutInflater): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.submit_feed_content_v8, null, false)
        val config = uiConfig
        val watcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                refreshSubmitState()
            }
        }
        // The title row is shown only when the settings give a title hint.
        binding.editTitle.isVisible = !config.editTitleHint().isNullOrEmpty()
        binding.editTitle.hint = config.editTitleHint()
        binding.editTitle.setText(multiPart.messageTitle())
        binding.editTitle.addTextChangedListener(watcher)
        titleController.setEnabled(true)
        binding.editText.hint = config.editTextHint()
        binding.editText.setText(multiPart.message())
        binding.editText.addTextChangedListener(watcher)
        adapter = PickPhotoAdapterV8(activity.hostActivity)
        // A count of zero or less falls back to nine: 0 gives 9, 4 stays 4.
        adapter.maxPickCount = config.maxPickPhotoCount().takeIf { it > 0 } ?: 9
        adapter.photoCountChangedListener = Action0 { refreshSubmitState() }
        // Pictures already in the starting part show in the grid when the page opens.
        adapter.addImages(multiPart.imageUriList())
        adapter.setEditMode(config.isPickPhotoItemVisible)
        binding.imageList.isVisible = config.isPickPhotoContainerVisible
        binding.imageList.adapter = adapter
        binding.imageList.layoutManager = GridLayoutManager(activity.hostActivity, 3)
        binding.imageList.isNestedScrollingEnabled = false
        // Runs last, once the views and the adapter are set.
        bindData()
        return binding.root
    }

    override fun notifyUIChange() {
        val part = multiPart
        // The link row is hidden when there is no link, and shows the link itself when it has no
        // title.
        binding.extraTitleView.isVisible = !part.extraUrl().isNullOrEmpty()
        binding.extraTitleView.text = part.extraTitle().orEmpty().ifEmpty { part.extraUrl() }
    }

    override val inputView: View
        get() = if (binding.editTitle.hasFocus()) binding.editTitle else binding.editText

    /**
     * Title and text are trimmed, so text of spaces alone counts as blank.
     */
    override fun buildMultiPart(): FeedMultiPart = multiPart.newBuilder()
        .messageTitle(binding.editTitle.text.toString().trim())
        .message(binding.editText.text.toString().trim())
        .imageUriList(adapter.pickedImages.toMutableList())
        .build()

    override fun canSubmit(): Boolean {
        val part = multiPart
        // A visible title must be filled in; after that, text or at least one picture is enough.
        if (binding.editTitle.isVisible && part.messageTitle().isNullOrBlank()) return false
        return !part.message().isNullOrBlank() || part.imageUriList().isNotEmpty()
    }

    override fun insertEmotion(emotions: EmotionItem) {
        super.insertEmotion(emotions)
        // selectionStart is -1 when the field has no cursor, so the emotion then goes at the
        // start.
        binding.editText.text.insert(binding.editText.selectionStart.coerceAtLeast(0), emotions.text)
    }

    override fun onRequestPickImage() = adapter.pickImages()

    override fun onImagesPicked(pathList: List<ImageUrl>) {
        super.onImagesPicked(pathList)
        adapter.onImagesPicked(pathList)
        refreshSubmitState()
    }

    override fun getSubmitObservable(): rx.Observable<FeedMultiPart> {
        // Without this, the submit would carry the part as it was before the latest edits.
        multiPart = buildMultiPart()
        return super.getSubmitObservable()
    }
}
