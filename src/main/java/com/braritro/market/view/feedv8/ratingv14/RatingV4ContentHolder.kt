/*
 * Builds and runs the rating-submission form: a photo grid, rating composables driven by a shared
 * RatingV4ViewModel, and a message field where labels appear as bracketed MentionSpan text.
 * createContentView sets things up in order: photos and ratings first, then the edit text, then
 * owner-tag lookup and illegal-word tracking. Rating changes flow from the view model back into
 * multiPart and trigger refreshSubmitState. Labels move the other way too: label events are
 * appended to the text, and labels found in the text are removed from the view model. Before
 * submission, getSubmitObservable rebuilds multiPart from the current text and picked images.
 */
package com.braritro.market.view.feedv8.ratingv14

import android.content.Intent
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Alignment
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.SubmitRatingV4Binding
import com.braritro.market.databinding.TagProductOwnerBinding
import com.braritro.market.extend.hideKeyboard
import com.braritro.market.extend.insertText
import com.braritro.market.extend.markAsLastChild
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.model.ImageUrl
import com.braritro.market.model.Product
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.feed.EditTextWatchers
import com.braritro.market.view.feedv8.ArticleLayoutHelper
import com.braritro.market.view.feedv8.BaseFeedContentHolder
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost
import com.braritro.market.view.feedv8.multiSubmit.lifecycleScope
import com.braritro.market.view.feedv8.photo.PickPhotoAdapterV8
import com.braritro.market.view.goodsRanking.AppTheme
import com.braritro.market.widget.SimpleTextWatcher
import com.braritro.market.widget.emotion.EmotionItem
import com.braritro.market.widget.span.IllegalInputHelper
import com.braritro.market.widget.span.MentionSpan
import com.braritro.market.widget.span.addIllegalTextWatcher
import com.braritro.market.widget.span.focusIllegalSpan
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import rx.Observable
import com.braritro.market.app.EmptySubscriber

/**
 * Implements View.OnClickListener because the layout binding receives this instance as its
 * clickListener and routes the warning close button to onClick.
 */
class RatingV4ContentHolder(activity: MultiSubmitHost) : BaseFeedContentHolder(activity), View.OnClickListener {

    companion object {}

    lateinit var binding: SubmitRatingV4Binding
    /**
     * Assigned only in initPhotoViewsAndAdapters, so buildMultiPart and onImagesPicked must not
     * run before createContentView.
     */
    private lateinit var adapter: PickPhotoAdapterV8

    /**
     * Taken from the host's fragment activity, so this holder and the RatingItemList and
     * RatingHeader composables all work on the same instance.
     */
    private val viewModel by activity.fragmentActivity.viewModels<RatingV4ViewModel>()

    /**
     * Set whenever an EditText gains focus and never cleared on blur, so it keeps the last focused
     * field; it stays null until the first focus, and camera, album, gallery and emotion input are
     * dropped until then.
     */
    private var focusedEditText: EditText? = null

    /**
     * Rebuilds the relative view from uiConfig, then marks whatever child ends up last, so the
     * mark follows each rebuild.
     */
    private fun refreshRelativeLayout() {
        ArticleLayoutHelper.setupRelativeView(binding.relativeView, uiConfig)
        binding.relativeView.children.lastOrNull()?.markAsLastChild()
    }

    /**
     * Waits 400 ms, then walks the visible EditText children of contentLayout in layout order and
     * stops at the first where focusIllegalSpan reports a match, so at most one field gets focused
     * per trigger.
     */
    private fun handleOnIllegalWordsChanged() {
        activity.lifecycleScope.launch {
            delay(400)
            binding.contentLayout
                .children
                .filterIsInstance<EditText>()
                .filter { it.isVisible }
                .forEach {
                    val matchSpan = it.focusIllegalSpan()
                    if (matchSpan) return@launch
                }
        }
    }

    private fun setupEditText() {
        with(binding.editText) {
            addTextChangedListener(EditTextWatchers.EmptyTextWatcher())
            setOnKeyListener(EditTextWatchers.BackspaceKeyListener())
            addTextChangedListener(EditTextWatchers.MentionTextWatcher("@") {
                showMentionPicker()
            })
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    refreshSubmitState()
                }
            })
            // Turns the menu item on the first time the field gains focus by swapping in a copied
            // config; later focus changes only update focusedEditText.
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    focusedEditText = v as? EditText
                }
                val config = uiConfig
                if (!config.isMenuItemEnabled && hasFocus) {
                    FeedUIConfig.builder(config)
                        .isMenuItemEnabled(true)
                        .build()
                        .let { setUiConfig(it) }
                }
            }
            addIllegalTextWatcher()
            // The restored message may contain bracketed labels, which are converted to spans
            // below once the view is attached.
            setText(multiPart.message())
            // The conversion waits for attachment; the listener removes itself first, so it runs
            // exactly once.
            if (!binding.editText.isAttachedToWindow) {
                binding.editText.addOnAttachStateChangeListener(
                    object : View.OnAttachStateChangeListener {

                        override fun onViewAttachedToWindow(v: View) {
                            binding.editText.removeOnAttachStateChangeListener(this)
                            // Each label key is matched at most once: with labels [A] and text
                            // "【A】x【A】", only the first 【A】 gets a span, and A is removed from the
                            // view model's labels.
                            val keys = viewModel.labels.value.toMutableList()
                            val removes = mutableListOf<String>()
                            "【(\\w+)】".toRegex().findAll(binding.editText.text).forEach {
                                val key = it.groupValues[1]
                                if (keys.contains(key)) {
                                    keys.remove(key)
                                    removes.add(key)
                                    binding.editText.text.setSpan(
                                        MentionSpan(ThemeManager.getInstance().getColorAccent()),
                                        it.range.first,
                                        it.range.last + 1,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                            viewModel.removeLabels(removes)
                            // Puts the cursor after the restored text.
                            binding.editText.setSelection(binding.editText.length())
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                        }
                    }
                )
            } else {
                val keys = viewModel.labels.value.toMutableList()
                val removes = mutableListOf<String>()
                "【(\\w+)】".toRegex().findAll(binding.editText.text).forEach {
                    val key = it.groupValues[1]
                    if (keys.contains(key)) {
                        keys.remove(key)
                        removes.add(key)
                        binding.editText.text.setSpan(
                            MentionSpan(ThemeManager.getInstance().getColorAccent()),
                            it.range.first,
                            it.range.last + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                viewModel.removeLabels(removes)
                binding.editText.setSelection(binding.editText.length())
            }
        }
    }

    /**
     * Sets up the picked-photo grid and the rating items, and wires view-model flows back into
     * multiPart and the edit text; the debounce operator needs the FlowPreview opt-in.
     */
    @OptIn(FlowPreview::class)
    private fun initPhotoViewsAndAdapters() {
        adapter = PickPhotoAdapterV8(activity.fragmentActivity)
        adapter.photoCountChangedListener = rx.functions.Action0 {
            refreshSubmitState()
        }
        adapter.setEditMode(true)
        // The limit comes from uiConfig; the adapter receives it before the existing images are
        // added.
        adapter.maxPickCount = uiConfig.maxPickPhotoCount()
        adapter.addImages(multiPart.imageUriList())
        adapter.setContent {
            AppTheme {
                AddPhotoButton { adapter.pickImages() }
            }
        }
        with(binding.recyclerView) {
            this.adapter = this@RatingV4ContentHolder.adapter
            layoutManager = GridLayoutManager(activity.fragmentActivity, 3)
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        // Builds one RatingItem per configured entry with a star-description map. Five
        // descriptions ["a","b","c","d","e"] give {0:"", 1:"a", …, 5:"e"}; any other count, or
        // null, falls back to defaultStarDesc.
        val map = uiConfig.ratingItemInfoList().map { info ->
            val map = hashMapOf<Int, String>()
            val descList = info.starDesc ?: emptyList()
            if (descList.size != 5) {
                map.putAll(RatingItem.defaultStarDesc)
            } else {
                map[0] = ""
                for (index in 1 until 6) {
                    map[index] = descList[index - 1]
                }
            }
            RatingItem(
                ratingKey = info.id,
                ratingName = info.name,
                rating = multiPart.ratingMap()[info.id]?.let {
                    // Stored ratings are strings on a doubled scale: "7.0" rounds to 7 and is
                    // integer-divided to 3, "8" gives 4; unparseable text or a missing key gives
                    // 0.
                    val bigDecimal = it.toFloatOrNull() ?: return@let 0
                    (bigDecimal.roundToInt() / 2)
                } ?: 0,
                desc = map
            )
        }
        viewModel.updateRatingData(
            keyList = map,
            isTopic = multiPart.targetType() == "tag",
            mainRating = multiPart.ratingScore1()
        )
        // One collector per rating key writes the debounced rating back doubled, so a rating of 3
        // is stored as "6".
        viewModel.getKeys().forEach { key ->
            activity.lifecycleScope.launch {
                viewModel
                    .getItemState(key)
                    .debounce(100L)
                    .collectLatest { state ->
                        multiPart.ratingMap()[state.ratingKey] = "${state.rating * 2}"
                        refreshSubmitState()
                    }
            }
        }
        // The main rating is stored by rebuilding multiPart rather than mutating it, then the
        // submit state is refreshed.
        activity.lifecycleScope.launch {
            viewModel.getMainRatingFlow()
                .debounce(100L)
                .collectLatest { rating ->
                    setMultiPart(multiPart.newBuilder().apply {
                        ratingScore1(rating)
                    }.build())
                    refreshSubmitState()
                }
        }
        binding.footerComposeView.setContent {
            AppTheme {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    RatingItemList(viewModel)
                }
            }
        }
        binding.headerComposeView.setContent {
            AppTheme {
                RatingHeader(viewModel)
            }
        }
        // Each label event appends "【label】" wrapped in a MentionSpan, moves the cursor to the end
        // and pulls focus into the field.
        activity.lifecycleScope.launch {
            viewModel.getLabelEvents().collect { label ->
                val spanString = SpannableStringBuilder("【${label}】")
                spanString.setSpan(
                    MentionSpan(ThemeManager.getInstance().getColorAccent()),
                    0,
                    spanString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.editText.append(spanString)
                binding.editText.setSelection(binding.editText.text.length)
                if (!binding.editText.hasFocus()) {
                    binding.editText.requestFocus()
                }
            }
        }
        // Keeps every label span at the start of a line and removes labels still present in the
        // text from the view model.
        binding.editText.addTextChangedListener(object : SimpleTextWatcher() {

            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)

                // A label span must start on its own line
                fun insertNewlineBefore(span: MentionSpan): Boolean {
                    val start = s.getSpanStart(span)

                    if (start == 0) return false

                    val charSequence = s.subSequence(start - 1, start)

                    if (charSequence[0] != '\n') {
                        // Editing s inside afterTextChanged re-runs the watchers, so one newline
                        // per pass is enough: "good【A】" becomes "good\n【A】", and the nested pass
                        // handles any further spans.
                        s.insert(start, "\n")
                        return true
                    }
                    return false
                }

                val length = s.length

                val spans = s.getSpans(0, length, MentionSpan::class.java)

                for (span in spans) {
                    if (insertNewlineBefore(span)) return
                }

                // The text covered by each span is stripped to the part between 【 and 】 before
                // being removed, e.g. "【A】" gives "A".
                val labels = spans
                    .map {
                        s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString()
                    }
                    .map {
                        it.substringBefore("】").substringAfter("【")
                    }
                viewModel.removeLabels(labels = labels)
            }
        })
    }

    /**
     * Expects the relative view's first child to be a LinearLayout; the tag is inflated unattached
     * and then appended to it.
     */
    private fun addOwnerTag() {
        val group = binding.relativeView.getChildAt(0) as LinearLayout
        val tagBinding = DataBindingUtil.inflate<TagProductOwnerBinding>(
            LayoutInflater.from(activity.fragmentActivity),
            R.layout.tag_product_owner,
            group,
            false
        )
        tagBinding.ownerNameView.text = "机主"
        group.addView(tagBinding.root)
    }

    private fun updateHintText() {
        // Only the "tag" target type gets the tag hint; every other type uses the product hint.
        val hintText = when (multiPart.targetType()) {
            "tag" -> {
                activity.fragmentActivity.getString(R.string.hint_rating_edit_text_tag)
            }

            else -> {
                activity.fragmentActivity.getString(R.string.hint_rating_edit_text_product)
            }
        }
        // For phone or tablet targets, a line about the automatic owner label is placed above the
        // hint.
        binding.titleView.text = if (uiConfig.isFeedTargetPhoneOrTablet) {
            "·使用 ${uiConfig.relativeTitle()} 发布点评时，自动标记【机主】标签\n$hintText"
        } else {
            hintText
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.closeButton) {
            // If the warning's parent is not a ViewGroup, nothing is hidden.
            binding.warningBinding.root.parent.let { it as? ViewGroup }?.run {
                TransitionManager.beginDelayedTransition(this)
                binding.warningBinding.root.visibility = View.GONE
            }
        }
    }

    override fun hideInput() {
        super.hideInput()
        focusedEditText?.hideKeyboard()
    }

    /**
     * Inserts the emotion's text into the last focused field; nothing happens if no field has had
     * focus yet.
     */
    override fun onEmotionSelected(emotions: EmotionItem) {
        super.onEmotionSelected(emotions)
        val emotionString = emotions.text
        focusedEditText?.insertText(emotionString!!)
    }

    /**
     * Needs a positive main rating, and the sub-ratings must be all zero or all set: [0,0,0] and
     * [3,2,4] pass, [3,0,4] fails.
     */
    override fun canSubmit(): Boolean {
        if (multiPart.ratingScore1() <= 0) return false
        val isValid = viewModel.getKeys().map {
            viewModel.getItemState(it).value.rating
        }.run {
            if (sum() != 0) {
                all { it != 0 }
            } else {
                true
            }
        }
        if (!isValid) return false
        return true
    }

    /**
     * Takes the trimmed message and the adapter's picked images, and blanks the four picture
     * fields so that images are carried only by imageUriList.
     */
    override fun buildMultiPart(): FeedMultiPart {
        return FeedMultiPart.builder(multiPart)
            .message(binding.editText.text.toString().trim())
            .commentGoodPic("")
            .commentBadPic("")
            .commentGeneralPic("")
            .pic("")
            .imageUriList(adapter.pickedImages)
            .build()
    }

    /**
     * Falls back to the message field when nothing has been focused yet.
     */
    override fun getEditorView(): View {
        return focusedEditText ?: binding.editText
    }

    override fun bindData() {
        super.bindData()
        binding.uiConfig = uiConfig
        refreshRelativeLayout()
        binding.executePendingBindings()
    }

    /**
     * Order matters: initPhotoViewsAndAdapters assigns adapter and starts the label collectors
     * before setupEditText restores the text and converts its labels.
     */
    override fun createContentView(inflater: LayoutInflater): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.submit_rating_v4,
            null,
            false,
            ContextBindingComponent(activity.fragmentActivity)
        )

        binding.uiConfig = uiConfig
        binding.clickListener = this

        initPhotoViewsAndAdapters()

        setupEditText()

        ViewUtils.setupSpacer(binding.spacer, fragment.view)

        refreshRelativeLayout()

        with(binding.contentLayout) { visibility = View.VISIBLE }

        updateHintText()

        // The owner lookup runs only for phone or tablet configs with a "product_phone" target and
        // a non-empty id; a product with isOwner == 1 adds the owner tag.
        if (uiConfig.isFeedTargetPhoneOrTablet &&
            multiPart.targetType() == "product_phone" &&
            multiPart.targetId().isNotEmpty()
        ) {
            ApiManager.getInstance()
                .getProductDetail(multiPart.targetId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : EmptySubscriber<Product>() {
                    override fun onNext(t: Product) {
                        super.onNext(t)
                        if (t.isOwner == 1) {
                            addOwnerTag()
                        }
                    }
                })
        }

        binding.executePendingBindings()

        // Collection runs only while the host is resumed; drop(1) skips the first emission, and
        // runCatching stops exceptions from handleOnIllegalWordsChanged escaping the collector.
        activity.lifecycleScope.launchWhenResumed {
            IllegalInputHelper
                .triggerFlow
                .drop(1)
                .collectLatest {
                    runCatching { handleOnIllegalWordsChanged() }
                }
        }
        return binding.root
    }

    override fun onCameraResult(data: Intent) {
        super.onCameraResult(data)
        // Camera, album and gallery results go to the last focused field and are ignored if none
        // exists.
        val edit = focusedEditText ?: return
        EditTextWatchers.handleCameraResult(data, edit)
    }

    override fun onAlbumResult(data: Intent) {
        super.onAlbumResult(data)
        val edit = focusedEditText ?: return
        EditTextWatchers.handleAlbumResult(data, edit)
    }

    /**
     * Newly picked images go into the adapter before the submit state is re-evaluated.
     */
    override fun onImagesPicked(pathList: List<ImageUrl>) {
        super.onImagesPicked(pathList)
        adapter.onImagesPicked(pathList)
        refreshSubmitState()
    }

    override fun onGalleryResult(data: Intent) {
        super.onGalleryResult(data)
        val edit = focusedEditText ?: return
        EditTextWatchers.handleGalleryResult(data, edit)
    }

    override fun onDestroyContent() {
        super.onDestroyContent()
    }

    override fun onSubmitRequested() {
        submitFeed()
    }

    /**
     * Rebuilds multiPart from the current views so the base observable submits the latest text and
     * images.
     */
    override fun getSubmitObservable(): Observable<FeedMultiPart> {
        setMultiPart(buildMultiPart())
        return super.getSubmitObservable()
    }
}
