/*
 * Hosts the editor for composing one post. It restores a FeedUIConfig and a FeedMultiPart from
 * saved state or arguments, picks a BaseFeedContentHolder for the post type and article mode, and
 * places that holder's view in the body. The holder calls back through the MultiSubmitHost methods
 * to restyle the submit button, swap the multipart, refresh content and finish with a result. Each
 * edit requests a debounced draft save through DraftEditor, and leaving offers to save or drop the
 * draft. A bottom toolbar switches between the soft keyboard and panels shown in a fake keyboard
 * container, and link dialogs parse pasted web or video links through ApiManager.
 */
package com.braritro.market.view.feedv8.multiSubmit

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.braritro.market.ContentHolder
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.SubmitFeedBottomAddMoreV8Binding
import com.braritro.market.databinding.SubmitFeedV8Binding
import com.braritro.market.extend.dp
import com.braritro.market.extend.hasContent
import com.braritro.market.extend.hideKeyboard
import com.braritro.market.extend.removeFromParent
import com.braritro.market.extend.safeRegister
import com.braritro.market.extend.safeUnregister
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.ClipboardHelper
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.model.ImageUrl
import com.braritro.market.model.ShareFeedInfo
import com.braritro.market.network.Result
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ListUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.StringUtils
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.compose.cancelButton
import com.braritro.market.view.compose.confirmButton
import com.braritro.market.view.feedv8.ArticleFeedContentHolder2
import com.braritro.market.view.feedv8.ArticleRatingContentHolder
import com.braritro.market.view.feedv8.BaseFeedContentHolder
import com.braritro.market.view.feedv8.DyhContentHolder
import com.braritro.market.view.feedv8.GoodsContentHolder
import com.braritro.market.view.feedv8.NormalFeedContentHolder
import com.braritro.market.view.feedv8.PictureContentHolder
import com.braritro.market.view.feedv8.SecondHandContentHolder
import com.braritro.market.view.feedv8.VoteCommentContentHolder
import com.braritro.market.view.feedv8.VoteContentHolder
import com.braritro.market.view.feedv8.draft.DraftEditor
import com.braritro.market.view.feedv8.draft.RoughDraft2
import com.braritro.market.view.feedv8.draft.RoughDraftHelper
import com.braritro.market.view.feedv8.ratingv14.RatingV4ContentHolder
import com.braritro.market.view.feedv8.util.FeedGoodsHelper
import com.braritro.market.view.feedv8.util.SubmitStateHelper
import com.braritro.market.view.privacy.PrivacyPolicy
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.widget.emotion.EmotionPanel
import events.EntitySubmitEvent
import events.FeedSubmitEvent
import insets.InsetsHelper
import rx.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import largecover.LargeCoverHelper
import rx.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription
import com.braritro.market.app.EmptySubscriber
import java.util.concurrent.TimeUnit
import extensions.VideoHelper

/**
 * Implements MultiSubmitHost so the content holder can drive the page, and handles toolbar clicks
 * in onClick by view id. The Rx subscriptions and the EventBus registration made in
 * onActivityCreated live until onDestroy.
 */
class SubmitFeedV8Fragment : BaseFragment(), MultiSubmitHost, View.OnClickListener {
    private lateinit var binding: SubmitFeedV8Binding
    /**
     * Shared with the host activity. It supplies the currently selected submit type for
     * isMatchingType and the flag read by isDraftSaveEnabled.
     */
    private val viewModel: MultiSubmitViewModel by activityViewModels()

    /**
     * The toolbar button whose panel was opened last. Only the add-more and emotion clicks set it,
     * and nothing clears it. The tint and icon code therefore also checks whether the fake
     * keyboard is showing before treating the button as active.
     */
    private var selectedButton: ImageView? = null

    /**
     * Set in initializeState. Reading it before onActivityCreated throws. Once the holder starts
     * editing, the fragment's multiPart can lag behind contentHolder.multiPart, so draft snapshots
     * and saved state read the holder's copy.
     */
    private lateinit var uiConfig: FeedUIConfig
    private lateinit var multiPart: FeedMultiPart
    /**
     * An empty string means no draft id yet. The value comes from saved state, the arguments or
     * the startEditFrom result. It is parsed with toLongOrNull and falls back to 0 when it is not
     * numeric.
     */
    var draftId: String = ""
    /**
     * Created in setupViews and replaced in switchToArticleMode. Callers that may run earlier,
     * such as updateSubmitButton, onDestroy and onSaveInstanceState, check isInitialized first.
     */
    lateinit var contentHolder: BaseFeedContentHolder
    /**
     * Inflated on the first add-more tap that opens the panel. It is not attached to any parent
     * until attachPanelView moves it into the fake keyboard container.
     */
    private val addMoreBinding: SubmitFeedBottomAddMoreV8Binding by lazy {
        createAddMoreBinding()
    }

    /**
     * Starts as null so the first updateSubmitButton call always applies styling: a Boolean never
     * equals null.
     */
    private var lastSubmitEnabled: Boolean? = null
    /**
     * Created lazily from this fragment. It is first touched by setupDraftHandlers or the edit
     * event, which then hand it draft snapshots.
     */
    private val draftEditor: DraftEditor by lazy { RoughDraftHelper.create(this) }
    /**
     * Built on the first emotion tap. The build also attaches the panel to the current content
     * holder.
     */
    private val emotionPanel: EmotionPanel by lazy {
        createEmotionPanel()
    }
    /**
     * Records whether the lazy emotionPanel exists. switchToArticleMode can then reattach it to
     * the new holder without forcing it to be created.
     */
    private var emotionPanelCreated = false
    /**
     * Holds the keyboard, auto-save and network subscriptions. onDestroy unsubscribes all of them,
     * which also drops a pending debounced save and any parse still running.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Each content change pushes true here. setupAutoSave debounces these pushes into one draft
     * save.
     */
    private val autoSaveSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * The current holder's text editor. The keyboard is shown for it and hidden from it, so after
     * a holder swap it follows the new holder.
     */
    private fun getEditorView(): View = contentHolder.getEditorView()

    override fun getHostActivity(): FragmentActivity = requireActivity()

    /**
     * Called by the content holder whenever its content changes. It requests an auto-save every
     * time and restyles only when the submit-enabled state flips. It returns at once while no
     * holder exists yet, for example if called during setupViews before createContentHolder.
     */
    override fun updateSubmitButton() {
        if (!this::contentHolder.isInitialized) {
            return
        }
        // Queued before the early return below, so every content change restarts the three-second
        // debounce even when the enabled state stays the same.
        requestAutoSave()
        val canSubmit = contentHolder.canSubmit()
        // Example: canSubmit true on two calls in a row means the second call changes no colors.
        // The first call after creation always passes, because lastSubmitEnabled is null.
        if (canSubmit == lastSubmitEnabled) {
            return
        }
        if (canSubmit) {
            binding.submitButton.setTextColor(ResourceUtils.getColor(requireActivity(), R.color.submit_button_text_normal))
            binding.submitButton.isEnabled = true
            binding.submitButton.isClickable = true
            // The preview button only appears for previewable configs while the post is
            // submittable. It is hidden again as soon as submitting is disabled.
            if (uiConfig.isPreviewable) {
                binding.previewBtn.visibility = View.VISIBLE
                val accentColor = ThemeManager.theme().accentColor()
                binding.previewBtn.setTextColor(accentColor)
            }
        } else {
            val disabledTextColor = ResourceUtils.getAttrColor(
                requireActivity(), android.R.attr.textColorTertiary
            )
            binding.submitButton.setTextColor(disabledTextColor)
            binding.submitButton.isEnabled = false
            binding.submitButton.isClickable = false
            if (uiConfig.isPreviewable) {
                binding.previewBtn.visibility = View.GONE
            }
        }
        lastSubmitEnabled = canSubmit
    }

    /**
     * Pushes the fragment's uiConfig into the layout binding. executePendingBindings applies it
     * now instead of on the next frame.
     */
    fun refreshUiBinding() {
        binding.feedUiConfig = uiConfig
        binding.executePendingBindings()
    }

    override fun getUiConfig(): FeedUIConfig = uiConfig

    override fun getMultiPart(): FeedMultiPart = multiPart

    override fun setMultiPart(part: FeedMultiPart) {
        multiPart = part
    }

    override fun refreshContent() {
        contentHolder.updateContent()
    }

    /**
     * A Feed result posts FeedSubmitEvent and returns the feed to the caller under
     * "extra_result_feed" with RESULT_OK. Any other entity only posts EntitySubmitEvent and sets
     * no activity result. In both cases the editing draft is finalized through saveEditingDraft
     * before the activity finishes.
     */
    override fun finishWithResult(entity: Entity) {
        if (entity is Feed) {
            EventBus.getDefault().post(
                FeedSubmitEvent(entity, multiPart, uiConfig)
            )
            requireActivity().setResult(
                Activity.RESULT_OK, Intent().apply {
                    putExtra("extra_result_feed", entity)
                })
        } else {
            EventBus.getDefault().post(
                EntitySubmitEvent(entity, multiPart, uiConfig)
            )
        }
        draftEditor.saveEditingDraft(false, true)
        requireActivity().finish()
    }

    /**
     * When shown, it reinstalls the large-cover toggle. The toggle's callback rebuilds multiPart
     * with the new flag and re-renders the holder. The title view is hidden while the panel is
     * visible and shown again when it is hidden.
     */
    override fun setPanelVisible(isVisible: Boolean) {
        if (isVisible) {
            LargeCoverHelper.setLargeCover(
                binding.overToolbarLayout, multiPart.isLargeCoverMode()
            ) { isLargeCover: Boolean ->
                setMultiPart(
                    multiPart.newBuilder()
                        .isLargeCoverMode(isLargeCover)
                        .build()
                )
                contentHolder.refreshContent()
            }
        }
        LargeCoverHelper.setVisible(binding.overToolbarLayout, isVisible)
        binding.titleView.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    /**
     * Replaces the config in the fragment and in the binding. With excludeContentHolder set to
     * true, only the binding changes and the holder does not re-render from the new config.
     */
    override fun updateUiConfig(config: FeedUIConfig, excludeContentHolder: Boolean) {
        uiConfig = config
        binding.feedUiConfig = config
        if (!excludeContentHolder) {
            contentHolder.refreshContent()
        }
        binding.executePendingBindings()
    }

    override fun openImageGallery(url: String, imageList: ArrayList<String>) {
        UserActionHelper.openImageGallery(this, url, imageList)
    }

    /**
     * The picker result returns with REQUEST_ADD_AT_FRIEND, and onActivityResult hands it to
     * contentHolder.onAtResult.
     */
    override fun openAtFriendPicker() {
        UserActionHelper.openAtPicker(
            this,
            REQUEST_ADD_AT_FRIEND,
            5,
            getString(R.string.post_info_at_title)
        )
    }

    /**
     * Opens the album with REQUEST_ADD_IMAGE, so the result goes to contentHolder.onAlbumResult.
     * The share-app toolbar buttons use this path instead of the holder's own image picker.
     */
    fun openAddImagePicker() {
        UserActionHelper.openAlbum(this, REQUEST_ADD_IMAGE)
    }

    override fun openGoodsPicker() {
        UserActionHelper.openGoodsPicker(this, REQUEST_PICKER_GOODS)
    }

    /**
     * The holder decides whether another topic may be added. If not, a toast is shown instead of
     * the picker. A picked topic returns through REQUEST_ADD_TOPIC to contentHolder.onTopicResult.
     */
    fun addTopic() {
        if (contentHolder.isTopicAllowed()) {
            UserActionHelper.openTopicPicker(this, multiPart.type(), REQUEST_ADD_TOPIC)
        } else {
            ToastUtils2.show(activity, "添加话题最多三个")
        }
    }

    /**
     * Checks whether this page matches the tab selected in the shared view model. It gates both
     * draft start and auto-save. The "feed" type counts as Article or Feed depending on
     * isShowInArticleMode. Example: type "feed" with isShowInArticleMode true matches Article but
     * not Feed. Any type without a branch yields false.
     */
    override fun isMatchingType(): Boolean {
        return when (viewModel.getCurrentType()) {
            MultiSubmitType.Article -> TextUtils.equals(
                        "feed",
                        multiPart.type()
                    ) && uiConfig.isShowInArticleMode

            MultiSubmitType.CoolPic -> TextUtils.equals(
                "picture",
                multiPart.type()
            )

            MultiSubmitType.Question -> TextUtils.equals(
                "question",
                multiPart.type()
            )

            MultiSubmitType.SecondHand -> TextUtils.equals(
                "ershou",
                multiPart.type()
            )

            MultiSubmitType.Goods -> TextUtils.equals(
                "goods",
                multiPart.type()
            )

            MultiSubmitType.Vote -> TextUtils.equals(
                "vote",
                multiPart.type()
            )

            MultiSubmitType.Feed -> TextUtils.equals(
                "feed",
                multiPart.type()
            ) && !uiConfig.isShowInArticleMode

            // Reads the arguments, not the draftId field. Only pages created through
            // newInstanceFromDraft match the Draft tab, even after startEditFrom assigns an id.
            MultiSubmitType.Draft -> requireArguments().getString(EXTRA_DRAFT_ID) != null

            else -> false
        }
    }

    override fun currentDraftId(): String = draftId

    /**
     * Back is handled in three steps: first the soft keyboard is hidden, then an open panel is
     * closed, and only then handleExit may prompt about the draft. The callback is registered in
     * setupDraftHandlers and in the edit event handler.
     */
    fun onBackPressed() {
        if (binding.keyboardLayout.isKeyboardShowing) {
            ContextUtils.hideKeyboard(getEditorView())
        } else if (binding.keyboardLayout.isPanelShowing) {
            // Unlike hidePanel, this detaches the emotion and add-more views from the container.
            // showInputPanel puts them back through attachPanelView on the next tap.
            binding.fakeKeyboardExtraContainer.removeAllViews()
            binding.keyboardLayout.isPanelShowing = false
        } else {
            handleExit()
        }
    }

    /**
     * Rebuilds the config in article mode. For a rating it also shows add-goods in the menu bar,
     * and it clears and hides the submit-to label. It then swaps the old holder's view for one
     * from createContentHolder, which now takes the article branch.
     */
    fun switchToArticleMode() {
        uiConfig = FeedUIConfig.builder(uiConfig)
            .isShowInArticleMode(true)
            .apply {
                if (multiPart.type() == RATING_FEEDTYPE) {
                    isShowAddGoodsInMenuBar(true)
                }
            }
            .submitToText("")
            .isSubmitToViewVisible(false)
            .build()
        // Copied from the old holder before that holder is replaced, so the fragment's multiPart
        // carries the edits made so far.
        multiPart = contentHolder.multiPart

        refreshUiBinding()
        binding.toArticleView.visibility = View.GONE
        binding.body.removeView(contentHolder.getContentView())
        contentHolder = createContentHolder()
        binding.body.addView(
            contentHolder.getContentView(),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // Reading emotionPanel here would run the lazy initializer, and that initializer already
        // attaches to the new holder. The flag limits this call to a panel that already exists.
        if (emotionPanelCreated) {
            emotionPanel.attach(contentHolder, "feed")
        }
    }

    override fun isDraftSaveEnabled(): Boolean = viewModel.getEnabledFlow().value

    /**
     * The order matters. initializeState must set uiConfig and multiPart before setupViews reads
     * them. The content holder must exist before updateSubmitButton can do anything. Auto-save is
     * wired only after the views exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Initialize state & restore instance from arguments or saved bundle
        initializeState(savedInstanceState)

        // Bind views & set up UI
        setupViews()

        // Refresh submit button state
        updateSubmitButton()

        // Debounced auto-save of the draft
        setupAutoSave()

        // Paired with safeUnregister in onDestroy. The edit event handler only receives events
        // after this point.
        EventBus.getDefault().safeRegister(this)
    }

    /**
     * Saved-state values win over the arguments, and a missing config or multipart in both throws.
     * The draft id follows the same order. Example: saved state without a draft id and arguments
     * with "42" leave draftId as "42".
     */
    private fun initializeState(savedInstanceState: Bundle?) {
        var config = savedInstanceState?.getParcelable<FeedUIConfig>(EXTRA_UI_CONFIG)
        var part = savedInstanceState?.getParcelable<FeedMultiPart>(EXTRA_MULTI_PART)
        draftId = savedInstanceState?.getString(EXTRA_DRAFT_ID) ?: draftId

        if (config == null) {
            config = requireArguments().getParcelable(EXTRA_UI_CONFIG)
                ?: throw RuntimeException("FeedUIConfig required!!!")
        }

        if (part == null) {
            part = requireArguments().getParcelable(EXTRA_MULTI_PART)
                ?: throw RuntimeException("FeedMultiPart required!!!")
        }

        if (draftId.isEmpty()) {
            draftId = requireArguments().getString(EXTRA_DRAFT_ID) ?: draftId
        }

        uiConfig = config
        multiPart = part

        setupDraftHandlers()
    }

    /**
     * Runs only when draft saving is enabled and the page matches the current tab. startEditFrom
     * runs in a coroutine, so draftId changes only after it resumes, and earlier code still sees
     * the id from state or arguments. The back callback is tied to this fragment's lifecycle and
     * routes back presses to onBackPressed.
     */
    private fun setupDraftHandlers() {
        if (isDraftSaveEnabled() && isMatchingType()) {
            lifecycleScope.launch {
                val roughDraft = draftEditor.startEditFrom(
                    multiPart,
                    uiConfig,
                    draftId.toLongOrNull() ?: 0
                )
                draftId = roughDraft.toString() // Update draft id
            }

            requireActivity().onBackPressedDispatcher.addCallback(this) {
                onBackPressed()
            }
        }
    }

    /**
     * Only the last request in a three-second quiet period gets through. Example: edits at 0 s, 1
     * s and 2 s produce a single save at about 5 s. RxJava debounce emits on a computation thread,
     * so observeOn moves the save to the main thread. A save is dropped if the activity is already
     * finishing.
     */
    private fun setupAutoSave() {
        subscriptions.add(
            autoSaveSubject.asObservable()
                .debounce(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { save: Boolean ->
                    if (save && !requireActivity().isFinishing) {
                        autoSaveDraft()
                    }
                }
        )
    }

    private fun requestAutoSave() {
        autoSaveSubject.onNext(true)
    }

    /**
     * Hands DraftEditor a RoughDraft2 snapshot built from the holder's live multipart and config,
     * stamped with the current time. It is gated exactly like setupDraftHandlers.
     */
    private fun autoSaveDraft() {
        if (isDraftSaveEnabled() && isMatchingType()) {
            draftEditor.setEditing(
                RoughDraft2.create(
                    draftId,
                    contentHolder.multiPart,
                    contentHolder.getUiConfig(),
                    System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Binds the config and this host into the layout and creates and attaches the content holder.
     * It then styles the submit button, starts the keyboard observers, and optionally opens the
     * keyboard.
     */
    private fun setupViews() {
        binding.feedUiConfig = uiConfig
        binding.feedMultiPartHost = this
        binding.keyboardLayout.setKeyBoardView(binding.keyboardPanel)

        binding.executePendingBindings()
        binding.appbarDivider.visibility = View.GONE

        // Show the switch to article mode only for a plain rating
        val isRatingType = TextUtils.equals(RATING_FEEDTYPE, multiPart.type())
        binding.toArticleView.visibility = if (isRatingType &&
            uiConfig.isShowInArticleMode.not() &&
            uiConfig.isRatingOnly.not()
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Adjust layout if in rating-only mode
        if (uiConfig.isRatingOnly) {
            binding.actionMenuContainer.visibility = View.GONE
        }

        binding.keyboardLayout.setPanelColor(ThemeManager.theme().backgroundColor())

        // Must run after uiConfig and multiPart are set, because createContentHolder picks the
        // holder class from them.
        contentHolder = createContentHolder()
        binding.body.addView(
            contentHolder.getContentView(),
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // A StateListDrawable uses the first state set that matches. The enabled fill is listed
        // first, and the empty set is the fallback outline for every other state. Reversing the
        // order would make the outline match even when enabled.
        val shape = StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_enabled), GradientDrawable().apply {
                    setGradientType(GradientDrawable.LINEAR_GRADIENT)
                    setColor(ThemeManager.theme().accentColor())
                    cornerRadius = dp(2).toFloat()
                })
            addState(
                intArrayOf(), GradientDrawable().apply {
                    setGradientType(GradientDrawable.LINEAR_GRADIENT)
                    setStroke(dp(1), ThemeManager.theme().strokeColor())
                    cornerRadius = dp(2).toFloat()
                })
        }
        binding.submitButton.background = shape

        // The first real styling pass, because the holder now exists. The later call in
        // onActivityCreated only requests another auto-save, since the state has not changed.
        updateSubmitButton()
        observeKeyboard()

        // Delayed by 100 ms after the view is posted, and skipped if the activity started
        // finishing in the meantime.
        if (uiConfig.openKeyboardWhenInit()) {
            binding.root.postDelayed({
                if (!requireActivity().isFinishing) {
                    ContextUtils.showKeyboard(getEditorView())
                }
            }, 100)
        }

        registerContentFunctions()
        setupLargeCoverUi()
    }

    /**
     * When large-cover mode is available, the title is hidden and the toggle is installed. The
     * toggle rebuilds multiPart with the chosen flag and re-renders the holder, the same way
     * setPanelVisible does.
     */
    private fun setupLargeCoverUi() {
        if (uiConfig.isLargeCoverModeVisible) {
            binding.titleView.visibility = View.GONE
            LargeCoverHelper.setLargeCover(
                binding.overToolbarLayout,
                multiPart.isLargeCoverMode()
            ) { isLargeCoverMode: Boolean ->
                setMultiPart(
                    multiPart.newBuilder()
                        .isLargeCoverMode(isLargeCoverMode)
                        .build()
                )
                contentHolder.refreshContent()
            }
        }
    }

    /**
     * Passes this fragment to ContentHolder. The camera callback hides the share-app menu item,
     * and the share-menu callback does nothing.
     */
    private fun registerContentFunctions() {
        ContentHolder.bindFragment(
            this,
            onCamera = {
                binding.menuShareApp.visibility = View.GONE
            },
            onShareMenu = { })
    }

    /**
     * Sets up three streams: the real keyboard drives the emotion icon, the fake keyboard drives
     * the toolbar tints, and the two combined drive the bottom padding and the close-keyboard
     * icon.
     */
    private fun observeKeyboard() {
        subscriptions.add(
            binding.keyboardLayout.keyboardObservable
                .subscribe { isKeyboardShowing: Boolean ->
                    updateKeyboardIcon(
                        isKeyboardShowing
                    )
                }
        )

        subscriptions.add(
            binding.keyboardLayout.fakeKeyboardObservable
                .subscribe { isFakeKeyboardShowing: Boolean ->
                    updateToolbarTints(
                        isFakeKeyboardShowing
                    )
                }
        )

        // combineLatest emits only after both sources have emitted at least once. While either the
        // keyboard or a panel is up, the bottom padding is 0 and the pull-down icon is shown. When
        // both are down, the bottom inset is restored so the toolbar clears the navigation area.
        subscriptions.add(
            Observable.combineLatest(
                binding.keyboardLayout.fakeKeyboardObservable,
                binding.keyboardLayout.keyboardObservable
            ) { isFakeKeyboardShowing: Boolean?, isKeyboardShowing: Boolean? ->
                isFakeKeyboardShowing!! || isKeyboardShowing!!
            }
                .subscribe(
                    object : EmptySubscriber<Boolean>() {
                        override fun onNext(aBoolean: Boolean) {
                            super.onNext(aBoolean)
                            if (aBoolean) {
                                binding.actionMenuContainer.setPadding(
                                    binding.actionMenuContainer.paddingLeft,
                                    binding.actionMenuContainer.paddingTop,
                                    binding.actionMenuContainer.paddingRight,
                                    0
                                )
                                binding.closeKeyboard.setImageResource(R.drawable.ic_pull_down_input_24dp)
                            } else {
                                binding.closeKeyboard.setImageResource(R.drawable.ic_up_14dp)
                                val bottomInset = InsetsHelper.getBottomInset(binding.actionMenuContainer)
                                binding.actionMenuContainer.setPadding(
                                    binding.actionMenuContainer.paddingLeft,
                                    binding.actionMenuContainer.paddingTop,
                                    binding.actionMenuContainer.paddingRight,
                                    bottomInset
                                )
                            }
                        }
                    }
                )
        )
    }

    /**
     * Changes the icon only while the emotion button is the selected one. Other buttons keep their
     * icons when the keyboard toggles.
     */
    private fun updateKeyboardIcon(isKeyboardShowing: Boolean) {
        if (selectedButton == binding.emotion) {
            if (isKeyboardShowing) {
                selectedButton?.setImageResource(R.drawable.ic_emotion_on_24dp)
            } else {
                selectedButton?.setImageResource(R.drawable.ic_keyboard_fill_24dp)
            }
        }
    }

    /**
     * The emotion button shows a keyboard icon while its panel is open, which matches the
     * second-tap-returns-to-keyboard rule in showInputPanel. Add-more and add-topic use the accent
     * tint only while they are selected and the fake keyboard is up. The fake navigation bar takes
     * the content background color only when the emotion panel is open.
     */
    private fun updateToolbarTints(isFakeKeyboardShowing: Boolean) {
        if (selectedButton == binding.emotion && isFakeKeyboardShowing) {
            binding.emotion.setImageResource(R.drawable.ic_keyboard_fill_24dp)
        } else {
            binding.emotion.setImageResource(R.drawable.ic_emotion_on_24dp)
        }

        val normalColor = ThemeManager.theme().tintNormal()
        if (selectedButton == binding.addMore && isFakeKeyboardShowing) {
            val moreTintColor = ThemeManager.theme().accentColor()
            selectedButton!!.imageTintList = ColorStateList.valueOf(moreTintColor)
        } else {
            binding.addMore.imageTintList = ColorStateList.valueOf(normalColor)
        }

        if (selectedButton == binding.addTopic && isFakeKeyboardShowing) {
            val topicTintColor = ThemeManager.theme().accentColor()
            selectedButton!!.imageTintList = ColorStateList.valueOf(topicTintColor)
        } else {
            binding.addTopic.imageTintList = ColorStateList.valueOf(normalColor)
        }

        val keyboardLayout = binding.keyboardLayout
        val theme = ThemeManager.theme()
        var navigationColor: Int
        navigationColor = if (!isFakeKeyboardShowing ||
            (selectedButton != binding.emotion)
        ) {
            theme.backgroundColor()
        } else {
            theme.contentBackgroundColor()
        }
        keyboardLayout.setFakeNavigationColor(navigationColor)
    }

    /** Closes the keyboard or the open panel (after a parsed link came in). */
    internal fun closeInputPanels() = hidePanel()

    /**
     * Keyboard first: if it is up, hiding it is the only action. Otherwise an open panel is
     * closed, but its view stays in the fake keyboard container for reuse.
     */
    private fun hidePanel() {
        if (binding.keyboardLayout.isKeyboardShowing) {
            ContextUtils.hideKeyboard(getEditorView())
            return
        }
        if (binding.keyboardLayout.isPanelShowing) {
            binding.keyboardLayout.isPanelShowing = false
            binding.keyboardLayout.requestLayout()
        }
    }

    /**
     * Three cases. If the keyboard is up, it is hidden and the panel takes its place. If the view
     * is already laid out in the container, a second tap brings the keyboard back. Otherwise the
     * panel is marked showing and the view is attached.
     */
    private fun showInputPanel(view: View) {
        if (binding.keyboardLayout.isKeyboardShowing) {
            ContextUtils.hideKeyboard(getEditorView())
            binding.keyboardLayout.isPanelShowing = true
            attachPanelView(view)
            return
        }
        // view.height stays 0 until a layout pass has sized the view, so a view just added, or one
        // never laid out, takes the path below instead.
        if (view.parent != null && view.visibility == View.VISIBLE && view.height != 0) {
            // A second tap on the shown panel switches back to the keyboard
            if (view.parent == binding.fakeKeyboardExtraContainer) {
                ContextUtils.showKeyboard(getEditorView())
                return
            }
            // Reached when the view is shown under some other parent. attachPanelView moves it
            // into the fake keyboard container.
            attachPanelView(view)
            return
        }
        binding.keyboardLayout.isPanelShowing = true
        attachPanelView(view)
    }

    /**
     * Hides every other panel in the container, so only one is visible at a time. A View can have
     * only one parent, so it is removed from its old parent before being added.
     */
    private fun attachPanelView(view: View) {
        for (child in binding.fakeKeyboardExtraContainer.children) {
            child.visibility = View.GONE
        }
        if (view.parent != binding.fakeKeyboardExtraContainer) {
            view.removeFromParent()
            binding.fakeKeyboardExtraContainer.addView(view)
        }
        view.visibility = View.VISIBLE
    }

    /**
     * Every click hides the keyboard on the root first, then dispatches by id. Most branches log a
     * statistic before acting.
     */
    override fun onClick(v: View) {
        binding.root.hideKeyboard()
        when (v.id) {
            // Both share buttons open the album picker through the fragment. The image button
            // below goes through the holder's own picker.
            R.id.shareArticle, R.id.feedShareArticle -> {
                StatisticHelper.api().log("分享应用按钮")
                openAddImagePicker()
            }

            R.id.previewBtn -> {
                StatisticHelper.api().log("预览")
                contentHolder.showPreview()
            }

            R.id.closeBtn -> {
                StatisticHelper.api().log("关闭页面")
                handleExit()
            }

            R.id.addWeblink -> {
                StatisticHelper.api().log("分享网页")
                showLinkDialog("添加网页链接", "添加网页链接", R.id.addWeblink)
            }

            R.id.addImage -> {
                StatisticHelper.api().log("底部图片按钮")
                contentHolder.openAddImagePicker()
            }

            R.id.addTopic -> {
                StatisticHelper.api().log("话题按钮")
                addTopic()
            }

            R.id.addAtFriend -> {
                StatisticHelper.api().log("AT 按钮")
                openAtFriendPicker()
            }

            R.id.addGoods -> {
                StatisticHelper.api().log("底部好物按钮")
                openGoodsPicker()
            }

            R.id.addMusic -> {
                StatisticHelper.api().log("分享音乐")
                showLinkDialog("添加音乐链接", "支持网易云音乐、QQ音乐网址解析", R.id.addMusic)
            }

            R.id.addVideoLink -> {
                StatisticHelper.api().log("分享视频")
                showVideoLinkDialog("添加视频链接", "支持秒拍、微博、哔哩哔哩视频网站解析")
            }

            // Without privacy consent the privacy screen opens instead, and nothing is submitted.
            R.id.submitButton -> {
                if (PrivacyPolicy.isAgreed()) {
                    StatisticHelper.api().log("提交按钮")
                    contentHolder.onSubmitRequested()
                } else {
                    UserActionHelper.showPrivacy(requireActivity())
                }
            }

            R.id.addMore -> {
                StatisticHelper.api().log("添加更多")
                // Without any extra menu item the web link dialog is shown directly
                if (!uiConfig.canAddMusic() && !uiConfig.canAddVideo() &&
                    (!uiConfig.isShareAppItemVisible || !uiConfig.isShowAddGoodsInMenuBar)
                ) {
                    showLinkDialog("添加网页链接", "添加网页链接", R.id.addWeblink)
                    return
                }
                showInputPanel(addMoreBinding.root)
                selectedButton = binding.addMore
            }

            // Works as a three-way toggle: hide the keyboard if it is up, else close the panel,
            // else open the keyboard.
            R.id.closeKeyboard -> {
                StatisticHelper.api().log("关闭键盘")
                if (binding.keyboardLayout.isKeyboardShowing) {
                    ContextUtils.hideKeyboard(getEditorView())
                } else if (binding.keyboardLayout.isPanelShowing) {
                    binding.keyboardLayout.isPanelShowing = false
                    binding.keyboardLayout.requestLayout()
                } else {
                    ContextUtils.showKeyboard(getEditorView())
                }
            }

            R.id.emotion -> {
                StatisticHelper.api().log("表情按钮")
                // The first tap creates the panel through the lazy delegate, which also attaches
                // it to the current holder.
                showInputPanel(emotionPanel)
                selectedButton = binding.emotion
            }

            R.id.toArticleView -> {
                switchToArticleMode()
            }
        }
    }

    /**
     * Article mode chooses only between the rating and general article holders. Otherwise the type
     * string selects the holder, and unknown types fall back to NormalFeedContentHolder. Example:
     * "rating" outside article mode gives RatingV4ContentHolder, and inside it
     * ArticleRatingContentHolder.
     */
    private fun createContentHolder(): BaseFeedContentHolder {
        return if (uiConfig.isShowInArticleMode) {
            if (TextUtils.equals(multiPart.type(), RATING_FEEDTYPE)) {
                ArticleRatingContentHolder(this)
            } else {
                ArticleFeedContentHolder2(this)
            }
        } else {
            when (multiPart.type()) {
                "answer", "discovery", "url", "feed", "comment" -> NormalFeedContentHolder(this)
                "rating" -> RatingV4ContentHolder(this)
                "question" -> QuestionContentHolder(this)
                "vote" -> VoteContentHolder(this)
                "picture" -> PictureContentHolder(this)
                "dyh" -> DyhContentHolder(this)
                "ershou" -> SecondHandContentHolder(this)
                "voteComment" -> VoteCommentContentHolder(this)
                "goods" -> GoodsContentHolder(this)
                else -> NormalFeedContentHolder(this)
            }
        }
    }

    /**
     * Delivered on the main thread. The block only runs through event.runIfEditable(this). It
     * starts draft editing if needed, routes back presses to onBackPressed, and clears
     * SubmitStateHelper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMultiSubmitEditEventChanged(event: MultiSubmitEditEvent) {
        event.runIfEditable(this) {
            binding.appbarDivider.visibility = View.VISIBLE

            // With an empty id, toLongOrNull returns null, so startEditFrom receives 0. The
            // returned draft's string form becomes the new id once the coroutine resumes.
            if (draftId.isEmpty()) {
                lifecycleScope.launch {
                    draftId = draftEditor.startEditFrom(
                        multiPart,
                        uiConfig,
                        draftId.toLongOrNull() ?: 0
                    ).toString()
                }
            }

            // Registered with this fragment as lifecycle owner, so it is active only while the
            // fragment is started and is removed when it is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                onBackPressed()
            }

            // load additional info
            if (TextUtils.equals(multiPart.targetType(), "product_phone")
                && TextUtils.equals(multiPart.type(), RATING_FEEDTYPE)
            ) {
                val logo = uiConfig.relativeLogo()
                val title = uiConfig.relativeTitle()
                if (logo.isNullOrEmpty() || title.isNullOrEmpty()) {
                    loadTargetInfo()
                }
            }

            SubmitStateHelper.reset()
        }
    }

    /**
     * Shows a loading dialog and fetches the target entity by type and id. On success, null logo
     * or title values become empty strings in a rebuilt uiConfig, and only the content holder is
     * refreshed. The binding keeps the old config until refreshUiBinding or updateUiConfig runs.
     * The dialog is dismissed on both success and error.
     */
    private fun loadTargetInfo() {
        val id = multiPart.targetId()
        val type = multiPart.targetType()
        val message = "正在加载数据..."
        val loadingDialog = ComposeDialogs.loading(requireActivity(), message)
        subscriptions.add(ApiManager.api().getEntity(type, id)
            .compose(RxSchedulers.applyApiResult())
            .subscribe(object : EmptySubscriber<Entity>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils2.showError(requireActivity(), e)
                    loadingDialog.dismiss()
                }

                override fun onNext(entity: Entity) {
                    super.onNext(entity)
                    uiConfig = uiConfig
                        .newBuilder()
                        .relativeLogo(entity.logo ?: "")
                        .relativeTitle(entity.title ?: "")
                        .build()
                    contentHolder.refreshContent()
                    loadingDialog.dismiss()
                }
            }))
    }

    /**
     * Saves right away when the holder reports changes, without waiting for the debounce. It is
     * skipped while the activity is finishing, because the exit path handles the draft then.
     */
    override fun onPause() {
        super.onPause()
        if (!requireActivity().isFinishing) {
            if (contentHolder.isDraftChanged()) {
                autoSaveDraft()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The binding is assigned here, so every other member that reads it must run after
     * onCreateView.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.submit_feed_v8,
            container,
            false
        )
        return binding.root
    }

    /**
     * Unsubscribing also cancels a pending debounced save and running parses. The holder gets both
     * view and content teardown, but only if it was ever created.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().safeUnregister(this)
        subscriptions.unsubscribe()
        if (this::contentHolder.isInitialized) {
            contentHolder.onDestroyView()
            contentHolder.onDestroyContent()
        }
    }

    /**
     * Stores the holder's live multipart, so a restore keeps unsaved edits. Without a holder, the
     * multipart is left out and initializeState falls back to the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::contentHolder.isInitialized) {
            outState.putParcelable(EXTRA_MULTI_PART, contentHolder.multiPart)
        }
        outState.putParcelable(EXTRA_UI_CONFIG, uiConfig)
        outState.putString(EXTRA_DRAFT_ID, draftId)
    }

    /**
     * Null data is replaced by an empty Intent so the handlers can read extras safely. Only
     * RESULT_OK is handled, but the editor loses focus after every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val intent = data ?: Intent()
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Each picked path becomes an ImageUrl with an empty second field. If the
                // multipart has an extra URL and a title came back, the title is written into both
                // the config and the multipart, and the page is refreshed.
                REQUEST_TAKE_PHOTO -> {
                    val selectedPath = intent.getStringArrayListExtra("PICKED_PHOTO_PATHS")
                    if (selectedPath != null && ListUtils.isNotEmpty(selectedPath)) {
                        contentHolder.onImagesPicked(
                            ArrayList(selectedPath.map { ImageUrl.create(it, "") })
                        )
                    }
                    if (!StringUtils.isEmpty(multiPart.extraUrl())) {
                        val title = intent.getStringExtra("PICKED_TITLE")
                        if (!TextUtils.isEmpty(title)) {
                            uiConfig = FeedUIConfig.builder(uiConfig)
                                .extraViewTitle(title)
                                .build()
                            multiPart = FeedMultiPart.builder(multiPart)
                                .extraTitle(title)
                                .build()
                            refreshUiBinding()
                            contentHolder.refreshContent()
                        }
                    }
                }

                REQUEST_ADD_IMAGE -> {
                    contentHolder.onAlbumResult(intent)
                }
                REQUEST_PICKER_IMAGE -> {
                    val images = intent.getParcelableArrayListExtra<ImageUrl>("PICKED_IMAGE_URLS")
                        ?: emptyList()
                    if (images.isNotEmpty()) {
                        contentHolder.onImagesPicked(images)
                    }
                }
                REQUEST_ADD_TOPIC -> {
                    contentHolder.onTopicResult(intent)
                }
                REQUEST_ADD_AT_FRIEND -> {
                    contentHolder.onAtResult(intent)
                }
                REQUEST_PICKER_GOODS -> {
                    val goods = intent.getParcelableExtra<FeedGoods>("FEED_GOODS")!!
                    contentHolder.onEntitySelected(goods)
                }
                else -> {
                    contentHolder.onCameraResult(requestCode, resultCode, intent)
                }
            }
        }

        getEditorView().clearFocus()
    }

    /**
     * An empty post whose draft id did not change is finalized and closed without a prompt.
     * Otherwise a snapshot is handed to DraftEditor, and the dialog offers discard, continue
     * editing (which only logs), or save. Save shows a toast through the application context,
     * because the activity is about to finish.
     */
    private fun handleExit() {
        val part = contentHolder.multiPart
        if (!part.hasContent() && !draftEditor.isDraftIdChanged) {
            draftEditor.saveEditingDraft(false, false)
            requireActivity().finish()
            return
        }
        draftEditor.setEditing(
            RoughDraft2.create(draftId, part, contentHolder.getUiConfig(), System.currentTimeMillis())
        )
        ComposeDialogs.alert(requireActivity()) {
            title("是否保存到草稿箱？")
            cancelButton("放弃") {
                draftEditor.saveEditingDraft(false, false)
                StatisticHelper.api().logDraftAction("放弃保存草稿")
                requireActivity().finish()
            }
            confirmButton("继续编辑") {
                StatisticHelper.api().logDraftAction("继续编辑草稿")
            }
            confirmButton("保存") {
                draftEditor.saveEditingDraft(true, true)
                ToastUtils2.show(ThemeManager.getApplication(), "保存草稿成功")
                requireActivity().finish()
                StatisticHelper.api().logDraftAction("保存草稿")
            }
        }
    }

    companion object {
        private const val EXTRA_MULTI_PART = "MULTI_PART"
        private const val EXTRA_UI_CONFIG = "UI_CONFIG"
        private const val EXTRA_DRAFT_ID = "DRAFT_ID"
        private const val RATING_FEEDTYPE = "rating"
        /**
         * The request codes are all distinct, so onActivityResult can route each result to the
         * matching holder callback.
         */
        private const val REQUEST_TAKE_PHOTO = 341
        private const val REQUEST_PICKER_GOODS = 349
        private const val REQUEST_ADD_IMAGE = 1561
        private const val REQUEST_PICKER_IMAGE = 3925
        private const val REQUEST_ADD_TOPIC = 6666
        private const val REQUEST_ADD_AT_FRIEND = 8655

        /**
         * Creates a page with no draft id. draftId stays empty until startEditFrom assigns one.
         */
        fun newInstance(
            config: FeedUIConfig, part: FeedMultiPart
        ): SubmitFeedV8Fragment {
            val bundle = Bundle()
            val fragment = SubmitFeedV8Fragment()
            bundle.putParcelable(EXTRA_UI_CONFIG, config)
            bundle.putParcelable(EXTRA_MULTI_PART, part)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Carries the draft's id, config and multipart. The presence of the id in the arguments
         * makes isMatchingType true for the Draft tab.
         */
        fun newInstanceFromDraft(draft: RoughDraft2): SubmitFeedV8Fragment {
            val args = Bundle()
            val fragment = SubmitFeedV8Fragment()
            args.putString(EXTRA_DRAFT_ID, draft.draftId)
            args.putParcelable(EXTRA_UI_CONFIG, draft.uiConfig)
            args.putParcelable(EXTRA_MULTI_PART, draft.multiPart)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Asks the server to parse the link on the io thread. A normal status turns into either the
     * data or checkResult's error. For -302, the message is fetched as goods and saved back with
     * its title and cover, with empty strings when those are null. The result is cast to
     * ShareFeedInfo, bound to the holder, and the panel is hidden.
     */
    private fun parseWebLink(link: String) {
        val loadingDialog = ComposeDialogs.loading(
            requireActivity(),
            getString(R.string.parsing)
        )
        subscriptions.add(
            ApiManager.api().parseLink(link)
                .subscribeOn(Schedulers.io())
                .flatMap { anyResult: Result<*> ->
                    if (anyResult.status != -302) {
                        val clientException = anyResult.checkResult()
                        if (clientException != null) {
                            Observable.error<Any?>(clientException)
                        } else {
                            Observable.just<Any?>(anyResult.data)
                        }
                    } else {
                        // -302: the link has to be resolved on the client first
                        val url = anyResult.message
                        FeedGoodsHelper.fetchFeedGoods(url.orEmpty())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .flatMap { goods: FeedGoods ->
                                ApiManager.api().saveLink(
                                    link,
                                    goods.title.orEmpty(),
                                    goods.cover.orEmpty()
                                )
                                    .map(RxSchedulers.resultToData())
                                    .subscribeOn(Schedulers.io())
                            }
                            .timeout(
                                20,
                                TimeUnit.SECONDS,
                                Observable.error(
                                    RuntimeException(
                                        "获取数据超时..."
                                    )
                                )
                            )
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { binding.executePendingBindings() }
                .doOnUnsubscribe { binding.executePendingBindings() }
                .subscribe(
                    object : EmptySubscriber<Any?>() {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            ToastUtils2.showError(requireActivity(), e)
                            loadingDialog.dismiss()
                        }

                        override fun onNext(o: Any?) {
                            super.onNext(o)
                            loadingDialog.dismiss()
                            contentHolder.bindShareFeed(o as ShareFeedInfo)
                            hidePanel()
                        }
                    }
                )
        )
    }

    /**
     * Parses on the schedulers set by applySchedulers and unwraps the result. It then rebuilds the
     * holder's multipart with media info built from the video's url, title and logo. Only the
     * holder's multipart changes here, not the fragment's field.
     */
    private fun parseVideoLink(link: String) {
        val loadingDialog = ComposeDialogs.loading(
            requireActivity(),
            getString(R.string.parsing)
        )
        subscriptions.add(
            ApiManager.api().parseVideo(link)
                .compose(RxSchedulers.applySchedulers())
                .map(RxSchedulers.resultToData())
                .subscribe(
                    object : EmptySubscriber<Any?>() {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            ToastUtils2.showError(requireActivity(), e)
                            loadingDialog.dismiss()
                        }

                        override fun onNext(o: Any?) {
                            super.onNext(o)
                            loadingDialog.dismiss()
                            val video = o as ShareFeedInfo
                            contentHolder.multiPart = contentHolder.multiPart.newBuilder()
                                .mediaInfo(VideoHelper.buildMediaInfo(video.url, video.title.orEmpty(), video.logo, 0))
                                .mediaUrl(video.url)
                                .build()
                            contentHolder.refreshContent()
                            hidePanel()
                        }
                    }
                ))
    }

    /**
     * Pre-fills the dialog with a URL extracted from the clipboard, or an empty string if none is
     * found. Confirm reads contentFlow.value at tap time and parses that as a video link.
     */
    private fun showVideoLinkDialog(title: String, hint: String) {
        val activity = activity ?: return
        val text = ClipboardHelper.getText(requireActivity()).toString()
        val url = ClipboardUtils.extractUrl(requireActivity(), text)
        val contentFlow = MutableStateFlow(if (TextUtils.isEmpty(url)) "" else url)
        ComposeDialogs.alert(activity, false) {
            title(title)
            content(contentFlow)
            hint(hint)
            cancelButton("取消")
            confirmButton("确认添加") {
                val value = contentFlow.value
                parseVideoLink(value)
            }
        }
    }

    /**
     * typeId selects what confirm does: parse a web link, show a toast for music, or parse a video
     * link. The web-link dialog gets an empty hint, and other types use the hint passed in.
     */
    private fun showLinkDialog(title: String, hint: String, typeId: Int) {
        val activity = activity ?: return
        val text = ClipboardUtils.extractUrl(activity, ClipboardHelper.getText(activity).toString())
        val contentFlow = MutableStateFlow(
            if (TextUtils.isEmpty(text)) "" else text
        )
        ComposeDialogs.alert(activity, false) {
            title(title)
            content(contentFlow)
            hint(if (typeId == R.id.addWeblink) "" else hint)
            cancelButton("取消")
            confirmButton("确认") {
                val value = contentFlow.value
                when (typeId) {
                    R.id.addWeblink -> parseWebLink(value)
                    R.id.addMusic -> ToastUtils2.show(activity, "还不支持哟")
                    R.id.addVideoLink -> parseVideoLink(value)
                }
            }
        }
    }

    /**
     * Requires a content holder, because the panel attaches to it at once. The match-parent layout
     * params let it fill the fake keyboard container once attachPanelView adds it.
     */
    private fun createEmotionPanel(): EmotionPanel {
        val panel = EmotionPanel(requireActivity())
        panel.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        panel.attach(contentHolder, "feed")
        emotionPanelCreated = true
        return panel
    }

    /**
     * The container is passed only to build layout params and is not attached, so attachPanelView
     * can add the view later. The config is bound once here, and this class pushes no later
     * uiConfig changes into this binding.
     */
    private fun createAddMoreBinding(): SubmitFeedBottomAddMoreV8Binding {
        val addMoreBinding: SubmitFeedBottomAddMoreV8Binding = DataBindingUtil.inflate(
            LayoutInflater.from(requireActivity()),
            R.layout.submit_feed_bottom_add_more_v8,
            binding.fakeKeyboardExtraContainer, false
        )
        addMoreBinding.feedUiConfig = uiConfig
        addMoreBinding.fragment = this
        addMoreBinding.executePendingBindings()

        return addMoreBinding
    }
}
