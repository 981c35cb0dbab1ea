/*
 * Drives the editor for a goods-sharing feed post: it builds the view, keeps the shared `part` and
 * `uiConfig` state from the base holder in step with the UI, and builds the part that gets
 * submitted. Goods come in from a clipboard dialog, from a search page opened by onClick, or
 * through onEntitySelected, and each of these ends in bindFeedGoods. bindFeedGoods writes the
 * goods id and category into `part` and shows the category selector when the goods has no category
 * yet. onCreateContentView must run first, because it sets `binding` and `adapter` and registers
 * with EventBus. unregisterEvents undoes that registration. Submitting goes through onSubmitClick,
 * which checks the goods and category, and through buildSubmitObservable, which commits the text
 * and the images to `part`.
 */
package com.braritro.market.view.feedv8

import android.content.Intent
import android.content.res.ColorStateList
import android.text.Editable
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Space
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.SubmitFeedGoodsBinding
import com.braritro.market.databinding.SubmitVoteExtraChildBinding
import com.braritro.market.extend.MediaInfoFactory
import com.braritro.market.extend.TextLabelFactory
import com.braritro.market.extend.applyText
import com.braritro.market.extend.dp
import com.braritro.market.extend.dpFloat
import com.braritro.market.extend.expandTouchArea
import com.braritro.market.extend.insertAtCursor
import com.braritro.market.extend.marginLayoutParamsOrNull
import com.braritro.market.extend.parentSequence
import com.braritro.market.extend.registerSafely
import com.braritro.market.extend.requestInputFocus
import com.braritro.market.extend.requireLifecycleOwner
import com.braritro.market.extend.toImageSpan
import com.braritro.market.extend.unregisterSafely
import com.braritro.market.manager.ClipboardHelper
import com.braritro.market.manager.PageLauncher
import com.braritro.market.manager.UGSVManager
import com.braritro.market.model.Entity
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.ensureInRange
import com.braritro.market.util.getVideoPath
import com.braritro.market.util.TextCounter
import com.braritro.market.util.tintCompoundButton
import com.braritro.market.view.feed.EditTextWatchers
import com.braritro.market.view.feedv8.component.SendButtonBinder
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitEditEvent
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost
import com.braritro.market.view.feedv8.multiSubmit.context
import com.braritro.market.view.feedv8.multiSubmit.hostActivity
import com.braritro.market.view.feedv8.multiSubmit.runIfEditable
import com.braritro.market.view.feedv8.multiSubmit.hostLifecycleScope
import com.braritro.market.view.feedv8.photo.MediaPickerModel
import com.braritro.market.view.feedv8.photo.PickPhotoAdapterV8
import com.braritro.market.view.feedv8.util.FeedGoodsHelper
import com.braritro.market.view.feedv8.view.CategorySelector
import com.braritro.market.widget.SimpleTextWatcher
import com.braritro.market.widget.emotion.EmotionItem
import com.braritro.market.widget.showToast
import com.braritro.market.widget.span.IllegalInputHelper
import com.braritro.market.widget.span.addIllegalDetector
import com.braritro.market.widget.span.refreshErrorSpans
import com.braritro.market.widget.video.VideoModel
import com.braritro.market.widget.video.parseVideo
import com.braritro.market.widget.video.toVideoModel
import com.braritro.market.widget.view.KeyBoardLayout
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo
import com.tencent.qcloud.ugckit.utils.VideoChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import videopart.InlineVideoPart
import viewpart.ViewPart

class GoodsContentHolder(activity: MultiSubmitHost) :
    BaseFeedContentHolder(activity), View.OnClickListener {

    /**
     * Assigned only in onCreateContentView; any member that touches the views before that call
     * fails with an uninitialized-property error.
     */
    lateinit var binding: SubmitFeedGoodsBinding
    /**
     * Photo grid adapter, also set up in onCreateContentView. Its pickedImages list is the source
     * of the images in both submit paths.
     */
    lateinit var adapter: PickPhotoAdapterV8

    /**
     * Created only the first time a video is bound, either from the part's existing mediaInfo or
     * from onVideoPicked, so posts without video never build it.
     */
    private val spacePart: InlineVideoPart by lazy {
        SpacePart(binding.spacer)
    }

    /**
     * Inflated with attachToRoot true, so the first access adds the child layout to extraLayout.
     * bindFeedGoods always touches it, so it exists once the content view is created.
     */
    private val voteBinding: SubmitVoteExtraChildBinding by lazy {
        DataBindingUtil.inflate<SubmitVoteExtraChildBinding>(
            LayoutInflater.from(binding.extraLayout.context),
            R.layout.submit_vote_extra_child,
            binding.extraLayout,
            true
        )
    }

    private val editText get() = binding.commentEdit


    /**
     * Shows the two check boxes as a pair driven by part.buyStatus(): a true status checks
     * anonymousCheckBox and unchecks agreeCheckBox. A false status does the opposite.
     */
    private fun bindCheckBoxes() {
        binding.checkBoxContainer.isVisible = uiConfig.isGoodsCheckBoxVisible
        // Blocks the listeners while the check states are changed from code
        var listenEnabled = true
        // Writes the status into `part` and then sets both boxes. listenEnabled stays false while
        // it does so, which keeps these programmatic checks from re-entering the listeners below.
        fun applyBuyStatus(shouldBuy: Boolean) {
            listenEnabled = false
            part = part.newBuilder().buyStatus(shouldBuy).build()
            binding.agreeCheckBox.isChecked = !shouldBuy
            binding.anonymousCheckBox.isChecked = shouldBuy
            listenEnabled = true
        }
        // Sets the initial state from the part before any listener is attached.
        applyBuyStatus(part.buyStatus())
        // Every change on this box ends in applyBuyStatus(true), which checks the box again.
        // Unchecking it is therefore undone and the pair acts like two radio buttons.
        binding.anonymousCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (!listenEnabled) return@setOnCheckedChangeListener
            // While an existing part is being edited, the change is rolled back and a toast says
            // this item can't be changed. The guard flag stops the rollback from firing the
            // listener again.
            if (isEditingPart(part)) {
                showToast(activity.context, "不支持修改此项内容")
                listenEnabled = false
                binding.anonymousCheckBox.isChecked = !isChecked
                listenEnabled = true
                return@setOnCheckedChangeListener
            }
            applyBuyStatus(true)
        }
        // Mirror of the listener above: any change here selects the false buy status unless the
        // part is being edited.
        binding.agreeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (!listenEnabled) return@setOnCheckedChangeListener
            if (isEditingPart(part)) {
                showToast(activity.context, "不支持修改此项内容")
                listenEnabled = false
                binding.agreeCheckBox.isChecked = !isChecked
                listenEnabled = true
                return@setOnCheckedChangeListener
            }
            applyBuyStatus(false)
        }
        tintCompoundButton(
            binding.anonymousCheckBox,
            ThemeManager.getTheme().accentColor,
            ThemeManager.getTheme().secondaryColor
        )
        tintCompoundButton(
            binding.agreeCheckBox,
            ThemeManager.getTheme().accentColor,
            ThemeManager.getTheme().secondaryColor
        )
    }

    private fun onCategoryClick(view: View) {
        showCategoryPicker()
    }

    /**
     * Handles a video picked from the photo adapter. A null result is ignored. A video that
     * VideoChecker reports as damaged gets an error dialog, and a failed UGSVManager.checkVideo
     * shows its exception message. Either case stops before `part` changes.
     */
    private fun onVideoPicked(info: TCVideoFileInfo?) {
        if (info == null) return
        if (VideoChecker.isVideoDamaged(activity.context, info)) {
            VideoChecker.showErrorDialog(activity.context, "你没有选择视频或该视频文件已经损坏")
            return
        }
        try {
            UGSVManager.checkVideo(info)
        } catch (e: Exception) {
            showToast(activity.context, e.message)
            return
        }
        // A null video path becomes an empty string for the media info, while mediaUrl gets the
        // raw nullable value.
        val mediaInfo = MediaInfoFactory.createVideoInfo(getVideoPath(info) ?: "", "", info.duration)
        val newPart = FeedMultiPart.builder(part)
            .mediaInfo(mediaInfo)
            .mediaUrl(getVideoPath(info))
            .build()
        // The new config is built from the current goods before state changes, so the chosen goods
        // stay on the new config.
        val config = createGoodsUIConfig(uiConfig.feedGoods())
        if (newPart.mediaInfo().isNotEmpty()) {
            val video = parseVideo(newPart.mediaInfo())
            spacePart.bindVideo(video?.toVideoModel() ?: VideoModel.empty())
        }
        // Clears the picked images, so a post carries either images or a video. The call also
        // refreshes the submit state, and it runs before `part` and `uiConfig` are replaced.
        onImagesSelected(emptyList())
        uiConfig = config
        part = newPart
        // Rebinds the layout against the newly assigned uiConfig.
        refreshView()
    }

    /**
     * Offers the goods input dialog only when no goods is bound yet and FeedGoodsHelper.isJdUrl
     * accepts the clipboard text. Otherwise it does nothing.
     */
    private fun fetchGoods() {
        val url = ClipboardHelper.getClipText(activity.context)
        if (uiConfig.feedGoods() == null && FeedGoodsHelper.isJdUrl(url)) {
            FeedGoodsHelper.showGoodsInputDialog(activity.context) { goods -> onGoodsFetched(goods) }
        }
    }

    private fun onGoodsFetched(goods: FeedGoods) {
        bindFeedGoods(goods)
    }

    /**
     * Returns quietly when there is no goods or the goods has no category rows. The current
     * part.categoryId() is passed as the preselected id.
     */
    private fun showCategoryPicker() {
        val goods = uiConfig.feedGoods() ?: return
        val categories = goods.categoryRows ?: return
        val items = categories.map {
            CategorySelector.Category(it.id.toString(), it.title.orEmpty())
        }
        CategorySelector().showCategoryDialog(
            activity.hostActivity,
            part.categoryId().toString(),
            items
        ) { category ->
            part = part.newBuilder().categoryId(category.id.toInt()).build()
            bindFeedGoods(goods)
        }
    }

    /**
     * Central sink for goods changes, including null for removal. It updates binding, uiConfig and
     * part and toggles the category row.
     */
    private fun bindFeedGoods(feedGoods: FeedGoods?) {
        var oldGoods = binding.goods
        binding.goods = feedGoods
        // Only a real change rewrites extraKey and categoryId. Removal sets extraKey to "" and
        // categoryId to 0, which is what onSubmitClick then rejects. Resetting oldGoods to null
        // forces the mall label below to be redrawn.
        if (uiConfig.feedGoods() != feedGoods) {
            uiConfig = uiConfig.newBuilder().feedGoods(feedGoods).build()
            part = part.newBuilder()
                .extraKey(feedGoods?.id ?: "")
                .categoryId(feedGoods?.categoryId?.toIntOrNull() ?: 0)
                .build()
            oldGoods = null
        }
        // The mall label is prepended only when the bound goods differs from the previous one.
        // Rebinding the same goods after a category pick therefore doesn't stack a second label.
        if (oldGoods != binding.goods && binding.goods != null) {
            // Flushes data binding first, so the hint text already holds the new goods' text
            // before the image span and space are inserted at its start.
            binding.executePendingBindings()
            binding.hintText.applyText {
                insert(0, " ")
                insert(
                    0,
                    toImageSpan(
                        TextLabelFactory.createLabel(
                            feedGoods?.mallName ?: "",
                            16.dp,
                            0xFFF44336.toInt(),
                            0x1AF44336,
                            4.dpFloat
                        ),
                        "[${feedGoods?.mallName}]"
                    )
                )
            }
        }
        TransitionManager.beginDelayedTransition(voteBinding.footerLayout)
        // The category row appears only for goods whose categoryId is missing, non-numeric or 0.
        // For example, categoryId "0" shows the row, while "12" hides it.
        if (feedGoods != null && (feedGoods.categoryId?.toIntOrNull() ?: 0) == 0) {
            binding.dividerView.isVisible = true
            voteBinding.root.isVisible = true
            voteBinding.hintText.text = "选择分类"
            voteBinding.linkLabel.setImageResource(R.drawable.arrow_down_open_filter_ic)
            val categoryRows = feedGoods.categoryRows ?: emptyList()
            // Rows are keyed by their parsed id, so a part.categoryId() of 5 matches a row whose
            // id is "5". A missing match clears the title.
            val categoryMap = categoryRows.associateBy { it.id?.toIntOrNull() }
            if (categoryMap.containsKey(part.categoryId())) {
                voteBinding.voteTitle.text = categoryMap[part.categoryId()]?.title
            } else {
                voteBinding.voteTitle.text = ""
            }
            voteBinding.footerLayout.setOnClickListener {
                onCategoryClick(it)
            }
        } else {
            binding.dividerView.isVisible = false
            voteBinding.root.isVisible = false
        }

        // Re-evaluates the submit button after goods, part or config changed.
        refreshSubmitState()
    }

    /**
     * The raw rating goes through ensureInRange(5, 0). The same value picks the tint from
     * RatingColors.colors and is stored as ratingScore1.
     */
    private fun onRatingChanged(rating: Int) {
        val color = rating.ensureInRange(5, 0)
        binding.ratingBar.setProgressTintList(
            ColorStateList.valueOf(
                RatingColors.colors[color]
            )
        )
        // The part is rebuilt and the submit state refreshed only when the score actually changes,
        // so repeated callbacks with the same value cost nothing.
        if (part.ratingScore1() != color) {
            part = part.newBuilder().ratingScore1(color).build()
            refreshSubmitState()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_image_icon -> {
                // A Fragment host launches the goods search through the Fragment, any other host
                // through its context. Both use the same request code.
                if (activity is Fragment) {
                    PageLauncher.startGoodsSearchForFragment(activity as Fragment, 349)
                } else {
                    PageLauncher.startGoodsSearch(activity.context, 349)
                }
            }
            // Removing the goods goes through the same path as binding, with null.
            R.id.remove_image_icon -> bindFeedGoods(null)
        }
    }

    /**
     * Delivered on the main thread while registered with EventBus. It retries the clipboard goods
     * lookup when runIfEditable lets the event through for this host.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMultiSubmitEditEventChanged(event: MultiSubmitEditEvent) {
        event.runIfEditable(activity) {
            fetchGoods()
        }
    }

    override fun resetContent() {
        super.resetContent()
        editText.requestInputFocus()
    }

    override fun insertEmotion(emotions: EmotionItem) {
        super.insertEmotion(emotions)
        val code = emotions.text
        // Inserts the emotion's text at the cursor. It relies on emotions.text being non-null.
        editText.insertAtCursor(code!!)
    }

    /**
     * Content counts as invalid below 3 units as measured by TextCounter. The send button binder
     * uses the same check.
     */
    override fun isContentInvalid(): Boolean {
        return TextCounter.countLength(editText.text.toString()) < 3
    }

    override fun isSubmittable(): Boolean {
        // A post is plain when none of the check boxes, rating bar or rating label is shown. A
        // non-plain post needs a positive rating, and every post needs bound goods.
        val isPlain =
            !(uiConfig.isGoodsCheckBoxVisible || uiConfig.isRatingBarVisible || uiConfig.isRatingLabelVisible)
        if (binding.ratingBar.rating <= 0 && !isPlain) return false
        return binding.goods != null
    }

    /**
     * Builds a copy with the trimmed text and the adapter's images without storing it in `part`.
     * buildSubmitObservable, by contrast, writes the message back.
     */
    override fun buildSubmitPart(): FeedMultiPart {
        val content = editText.text.toString()
        val builder = FeedMultiPart.builder(part)
        // The trim predicate removes leading and trailing characters at or below the space
        // character, which includes control characters.
        builder.message(content.trim { it <= ' ' })
        builder.imageUriList(adapter.pickedImages)
        return builder.build()
    }

    override val inputView: View get() = editText

    override fun refreshView() {
        super.refreshView()
        binding.uiConfig = uiConfig
        binding.executePendingBindings()
    }

    override fun onCreateContentView(inflater: LayoutInflater): View {

        binding = DataBindingUtil.inflate(
            inflater, R.layout.submit_feed_goods, null, false, ContextBindingComponent(activity.context)
        )
        binding.uiConfig = uiConfig

        // EmptyTextWatcher is attached before setText, but the submit-state and mention watchers
        // come after it. Restoring the saved message therefore neither refreshes the submit state
        // nor opens the mention picker.
        editText.apply {
            addTextChangedListener(EditTextWatchers.EmptyTextWatcher())
            setText(part.message())
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    refreshSubmitState()
                }
            })
            setOnKeyListener(EditTextWatchers.BackspaceKeyListener())
            addTextChangedListener(EditTextWatchers.MentionTextWatcher("@") {
                showMentionPicker()
            })
            // The first time the field gains focus, menu items are switched on in uiConfig. Later
            // focus changes leave the config untouched.
            setOnFocusChangeListener { _, hasFocus ->
                val config = uiConfig
                if (!config.isMenuItemEnabled && hasFocus) {
                    uiConfig = FeedUIConfig.builder(config).isMenuItemEnabled(true).build()
                }
            }

        }

        // Plain posts may pick images or a video, and the video button is added or removed as the
        // image count moves between empty and non-empty. Other posts pick images only.
        val isPlain = !(uiConfig.isGoodsCheckBoxVisible || uiConfig.isRatingBarVisible || uiConfig.isRatingLabelVisible)
        adapter = PickPhotoAdapterV8(activity.hostActivity).apply {
            photoCountChangedListener = rx.functions.Action0 {
                // The footer shows only while no images are picked, animated by a delayed
                // transition.
                TransitionManager.beginDelayedTransition(binding.footerLayout)
                if (pickedImages.isEmpty()) {
                    binding.footerLayout.isVisible = true
                    if (isPlain) addVideoButton()
                } else {
                    binding.footerLayout.isVisible = false
                    if (isPlain) removeVideoButton()
                }
            }
            confirmReturn = false
            pickVideoListener = rx.functions.Action1 {
                onVideoPicked(it)
            }
            addImages(part.imageUriList())
            setEditMode(
                true,
                if (isPlain) {
                    MediaPickerModel.ImageOrVideo
                } else {
                    MediaPickerModel.ImageOnly
                }
            )
            // The pick limit is read from uiConfig once, when the view is created.
            maxPickCount = uiConfig.maxPickPhotoCount()
        }

        if (part.mediaInfo().isNotEmpty()) {
            val video = parseVideo(part.mediaInfo())
            spacePart.bindVideo(video?.toVideoModel() ?: VideoModel.empty())
        }

        binding.imageList.apply {
            this.adapter = this@GoodsContentHolder.adapter
            layoutManager = GridLayoutManager(activity.context, 3)
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        // The rating is set before the listener is attached, so restoring it doesn't fire the
        // listener. The direct onRatingChanged call still applies the initial tint.
        binding.ratingBar.apply {
            setHeartShapeProgressBar(36.dp)
            setProgressBackgroundTintList(ColorStateList.valueOf(0xFFD7D7D7.toInt()))
            rating = part.ratingScore1().toFloat()
            onRatingChanged(part.ratingScore1())
            setOnRatingBarChangeListener { _, value, _ ->
                onRatingChanged(value.toInt())
            }
            isVisible = uiConfig.isRatingBarVisible
        }
        binding.ratingLabel.isVisible = uiConfig.isRatingLabelVisible
        // Binds the goods already in uiConfig. On first bind binding.goods is still null, so the
        // mall label is drawn.
        bindFeedGoods(uiConfig.feedGoods())
        binding.deleteIcon.expandTouchArea(12.dp)
        binding.deleteIcon.isVisible = uiConfig.isFeedGoodsClosable
        bindCheckBoxes()
        binding.clickListener = this
        binding.executePendingBindings()

        // A Fragment host supplies its own lifecycle scope; otherwise the scope comes from the
        // lifecycle owner behind the host's context.
        val lifecycleScope = if (activity is Fragment) {
            (activity as LifecycleOwner).lifecycleScope
        } else {
            activity.context.requireLifecycleOwner().lifecycleScope
        }

        // Only a newly created host checks the clipboard for goods, 300 ms after the lifecycle
        // reaches resumed.
        if (activity.isNewlyCreated()) {
            lifecycleScope.launchWhenResumed {
                delay(300)
                fetchGoods()
            }
        }

        val errorViews = listOf(binding.commentEdit)
        errorViews.forEach {
            it.addIllegalDetector()
        }

        // The send button lives in the nearest KeyBoardLayout ancestor, so the lookup needs the
        // view hierarchy. If the edit text isn't attached yet, the binding waits for the first
        // attach, and the listener removes itself so it runs once.
        if (binding.commentEdit.isAttachedToWindow) {
            editText.parentSequence()
                .filterIsInstance<KeyBoardLayout>()
                .firstOrNull()
                ?.findViewById<ComposeView>(R.id.sendButton)
                ?.let {
                    SendButtonBinder.bind(it, editText) {
                        isContentInvalid()
                    }
                }
        } else {
            binding.commentEdit.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    binding.commentEdit.removeOnAttachStateChangeListener(this)
                    editText.parentSequence()
                        .filterIsInstance<KeyBoardLayout>()
                        .firstOrNull()
                        ?.findViewById<ComposeView>(R.id.sendButton)
                        ?.let {
                            SendButtonBinder.bind(it, editText) {
                                isContentInvalid()
                            }
                        }
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }

        // Skips the first value of the trigger flow, then refreshes the error spans on each later
        // value. any() stops at the first view that returns true, and runCatching keeps a failure
        // from cancelling the collector.
        activity.hostLifecycleScope().launchWhenResumed {
            IllegalInputHelper.triggerFlow.drop(1).collectLatest {
                runCatching { errorViews.any { view -> view.refreshErrorSpans() } }
            }
        }

        // Paired with unregisterSafely in unregisterEvents.
        EventBus.getDefault().registerSafely(this)

        return binding.root
    }


    override fun unregisterEvents() {
        super.unregisterEvents()
        EventBus.getDefault().unregisterSafely(this)
    }

    /**
     * Entities of any type other than FeedGoods are ignored.
     */
    override fun onEntitySelected(entity: Entity) {
        if (entity is FeedGoods) bindFeedGoods(entity)
    }

    override fun onShareDataReceived(data: Intent) {
        super.onShareDataReceived(data)
        EditTextWatchers.insertShareData(data, editText)
    }

    override fun onImageDataReceived(data: Intent) {
        super.onImageDataReceived(data)
        EditTextWatchers.insertImageData(data, editText)
    }

    /**
     * Forwards picked images to the grid adapter and re-checks the submit state.
     */
    override fun onImagesSelected(pathList: List<ImageUrl>) {
        super.onImagesSelected(pathList)
        adapter.onImagesPicked(pathList)
        refreshSubmitState()
    }

    override fun onLinkDataReceived(data: Intent) {
        super.onLinkDataReceived(data)
        EditTextWatchers.insertLinkData(data, editText)
    }

    override fun onPickerCleared() {
        super.onPickerCleared()
        adapter.pickImages()
    }

    /**
     * Blocks submission until goods is bound, since extraKey is empty without it. Goods without a
     * category shows an important toast and opens the category picker instead of the share dialog.
     */
    override fun onSubmitClick() {
        if (part.extraKey().isNullOrEmpty()) {
            showToast(activity.context, "请先添加好物")
            return
        }
        if (part.categoryId() == 0) {
            showToast(activity.context, "该好物首次被分享，需选择分类", important = true)
            showCategoryPicker()
            return
        }
        showShareGoodDialog()
    }

    /**
     * Commits the trimmed message to `part` before building the submit stream, so the base class
     * sees the final text.
     */
    override fun buildSubmitObservable(): Observable<FeedMultiPart> {
        val builder = FeedMultiPart.builder(part)
        builder.message(editText.text.toString().trim { it <= ' ' })
        part = builder.build()
        val submitPart = part

        // Indexes the part's current images by sourceUrl. This makes it possible to reuse an
        // existing entry when the same source is still picked.
        val oldUriMap = Observable.from(submitPart.imageUriList())
            .toMap { it.sourceUrl }
            .toBlocking()
            .single()

        // Keeps picked order but swaps in the stored entry for known sources. For example, stored
        // [A'] with picked [A, B] gives [A', B], with A' being the earlier object for source A.
        val allUris = Observable.from(adapter.pickedImages)
            .map { if (oldUriMap.containsKey(it.sourceUrl)) oldUriMap[it.sourceUrl] else it }
            .toList()
            .toBlocking()
            .single()

        // 将原来的图片全部移除
        submitPart.imageUriList().clear()
        // 替换为最新的
        submitPart.imageUriList().addAll(allUris!!)

        // The base implementation then submits the part holding the merged image list.
        return super.buildSubmitObservable()
    }

    /**
     * Hosts the inline video inside the Space view from the layout and activates the video part
     * once its view exists.
     */
    private class SpacePart(space: Space) :
        InlineVideoPart(space, null) {

        override fun onViewCreated(viewPart: ViewPart) {
            super.onViewCreated(viewPart)
            // Margins are converted from dp to pixels; nothing changes when the view has no margin
            // layout params.
            viewPart.view.marginLayoutParamsOrNull()?.apply {
                topMargin = DimensionUtils.dp2px(8.0f)
                leftMargin = DimensionUtils.dp2px(16.0f)
                rightMargin = DimensionUtils.dp2px(16.0f)
                bottomMargin = DimensionUtils.dp2px(10.0f)
            }
            viewPart.setActive(true)
        }
    }

    /**
     * Passes null as the item view; the suppressions silence the nullability diagnostics for that
     * call.
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "NULL_FOR_NONNULL_TYPE")
    class SimpleViewHolder protected constructor() : RecyclerView.ViewHolder(null)

}
