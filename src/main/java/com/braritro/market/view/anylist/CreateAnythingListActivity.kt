/*
 * Builds or edits a product album in one of two modes: a flat ordered list, or a tiered ladder
 * where each item carries a tier id from a fixed five-entry category table. Both item lists live
 * in AnythingListViewModel, and each mode keeps its own list. isLadderMode decides which list,
 * adapter, touch helper, hints and toolbars are active. Products come from a custom form in a
 * bottom sheet, or from a catalog page whose pick returns as a ProductSelectedEvent over EventBus.
 * Leaving with unsaved content offers to save a draft, and a fresh launch may offer to restore
 * one. Submitting rejects duplicate names, then hands off to submitProductAlbum with a loading
 * dialog.
 */
package com.braritro.market.view.anylist

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.CreateAnythingListBinding
import com.braritro.market.extend.dp2px
import com.braritro.market.extend.dp2pxFloat
import com.braritro.market.extend.removeFromParent
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.ImageUrl
import com.braritro.market.model.ProductAlbumItem
import com.braritro.market.repository.ProductAlbumRepository
import com.braritro.market.util.AppLogger
import com.braritro.market.util.BitmapUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DialogUtil
import com.braritro.market.util.ImageUploader
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.ThemeUtils2
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.compose.LoadingDialog
import com.braritro.market.view.feed.EditTextWatchers
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.goodsList.ItemTouchHelperCallback
import com.braritro.market.view.goodsRanking.LocalRankingColors
import com.braritro.market.view.goodsRanking.RankingTheme
import com.braritro.market.view.photo.preview.PreviewConfig
import com.braritro.market.widget.CustomHeightBottomSheetDialog
import com.braritro.market.widget.ToastUtils
import com.braritro.market.widget.emotion.EmotionPanel
import event.ProductSelectedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Subscription
import rx.subscriptions.CompositeSubscription
import com.braritro.market.app.EmptySubscriber
import java.io.File
import java.util.Locale

/**
 * The activity is also the click listener for the bound layout, so every button tap arrives in
 * onClick and is dispatched by view id.
 */
class CreateAnythingListActivity : FakeStatusBarActivity(), View.OnClickListener {

    /**
     * These accessors let code outside the class read and change otherwise private state: the view
     * model, mode, draft id, draft-saved flag and binding. resumeUpload exposes the suspend pass
     * that turns the current items into ProductAlbumItem records.
     */
    companion object {
        fun getViewModelOf(activity: CreateAnythingListActivity) = activity.viewModel
        fun isLadderModeOf(activity: CreateAnythingListActivity) = activity.isLadderMode()
        fun getAlbumRepositoryOf(activity: CreateAnythingListActivity) = activity.albumRepository
        fun getDraftIdOf(activity: CreateAnythingListActivity) = activity.draftId
        fun setDraftSavedOf(activity: CreateAnythingListActivity, saved: Boolean) {
            activity.draftSaved = saved
        }
        fun loadFeedOf(activity: CreateAnythingListActivity, feedId: String) = activity.loadFeedProduct(feedId)
        fun getBindingOf(activity: CreateAnythingListActivity) = activity.binding
        suspend fun resumeUpload(activity: CreateAnythingListActivity) = activity.uploadProductImages()
    }

    /**
     * Obtained through viewModels(), so it survives configuration changes. That is why the item
     * lists, the mode flag and the typed title and description are kept here rather than in
     * activity fields.
     */
    private val viewModel: AnythingListViewModel by viewModels()
    private lateinit var binding: CreateAnythingListBinding
    /**
     * Holds the keyboard observable subscriptions made in bindKeyboardObservables; onDestroy
     * unsubscribes them all at once.
     */
    private val subscriptions = CompositeSubscription()
    private var subscription: Subscription? = null
    /**
     * Tier id recorded when the add-product sheet opens; an empty value means list mode.
     * onDigitalProductSelected reads it later to route the catalog pick, so it must be set before
     * the catalog page is opened.
     */
    private var selectedCategoryId = ""
    /**
     * Name of the calling page from the KEY_FROM extra; onCreate replaces null or empty with
     * "defaultPage", and initFromIntent relies on it being non-null.
     */
    private var fromPage: String? = null

    private val albumRepository = ProductAlbumRepository.getInstance()
    private lateinit var productAdapter: ProductDragAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * Fixed ladder tiers, ordered top to bottom. This order drives the sort in
     * ensureCategoryPlaceholders, and rebuildLadderFromProducts always uses the first entry. The
     * last field repeats the name with a line break between characters.
     */
    private val categoryList = listOf(
        CategoryInfo("1", "夯", "#FF5252", "夯"),
        CategoryInfo("2", "顶级", "#FF9800", "顶\n级"),
        CategoryInfo("3", "人上人", "#FFC107", "人\n上\n人"),
        CategoryInfo("4", "NPC", "#8BC34A", "N\nP\nC"),
        CategoryInfo("5", "拉", "#9E9E9E", "拉")
    )

    private lateinit var categoryProductAdapter: CategoryProductAdapter
    private lateinit var categoryItemTouchHelper: ItemTouchHelper
    /**
     * Created on first access and bound to the description field. toggleEmotionPanel moves it into
     * the fake keyboard container when it is shown.
     */
    private val emotionPanel by lazy {
        EmotionPanel(activity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setupWithEditText(binding.etDes)
        }
    }
    /**
     * Set to the emotion button once it is tapped. Until then onKeyboardVisibilityChanged leaves
     * the button icon alone.
     */
    private var emotionToggleView: View? = null
    /**
     * Destination file of the current logo crop. When request 69 returns, it is used only if it
     * exists and has non-zero length.
     */
    private var cropFile: File? = null
    /**
     * When non-null, the crop result is written into this state as well as into the waiting form.
     */
    private var logoState: MutableState<ImageUrl?>? = null
    /**
     * Form waiting for a logo crop. It is set when that form's logo picker opens, cleared when the
     * form completes, and updated from onActivityResult.
     */
    private var productFormView: CustomProductFormView? = null
    /**
     * Compose state read by ListModeSwitch. Only showLadderList and showProductList write it, so
     * the toggle moves only after a mode switch is actually carried out.
     */
    private var listModeState: MutableState<Boolean>? = null
    /**
     * Horizontal pixel offset applied to the whole switch, recomputed from toolbar button widths
     * by updateSwitchOffset.
     */
    private var switchOffsetState: MutableState<Int>? = null

    // 草稿相关
    private var draftId: Long = 0
    /**
     * Once true, handleExit finishes without prompting. It is set after an async draft save
     * completes, or from outside through setDraftSavedOf.
     */
    private var draftSaved = false

    /**
     * Both list properties read through to the view model on each access. Every edit in this class
     * mutates the list in place (clear, add, set, sort) and never reassigns it, so the adapters
     * built from these lists keep seeing the same data.
     */
    private val ladderList: MutableList<AdapterItem>
        get() = viewModel.ladderList

    private val productList: MutableList<ProductInfo>
        get() = viewModel.productList

    override fun onCreate(savedInstanceState: Bundle?) {
        // The transparent status bar and edge-to-edge setup run before super.onCreate. The
        // slide-up entry animation is paired with the slide-down exit set in finish.
        ThemeUtils2.setTransparentStatusBar(this)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_up, 0)
        // A missing or empty KEY_FROM becomes "defaultPage", so the lowercase check in
        // initFromIntent never sees null.
        fromPage = intent.getStringExtra("KEY_FROM")
        if (TextUtils.isEmpty(fromPage)) {
            fromPage = "defaultPage"
        }
        // isHasMore works as a one-shot flag: it is false on first creation and set true at the
        // end of initView. A recreated activity that shares the same view model therefore skips
        // re-reading the intent extras.
        if (!viewModel.isHasMore) {
            initFromIntent()
        }
        initView()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // System back and the toolbar back button both go through handleExit, so the draft prompt
        // applies to both.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleExit()
            }
        })
        // The intent lists are read here only to decide whether to offer a draft; initView reads
        // the same extras again to fill the lists. API 33 and above use the typed overload, and
        // older versions use the deprecated one.
        val ladderItems: ArrayList<AdapterItem>? = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableArrayListExtra("KEY_LADDER_ITEMS", AdapterItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra("KEY_LADDER_ITEMS")
        }
        // This stays true when ladder items are present. It becomes false only when both the
        // ladder and the plain item extras are null or empty.
        var hasIntentItems = true
        if (ladderItems.isNullOrEmpty()) {
            val items: ArrayList<ProductInfo>? = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableArrayListExtra("KEY_ITEMS", ProductInfo::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableArrayListExtra("KEY_ITEMS")
            }
            if (items.isNullOrEmpty()) {
                hasIntentItems = false
            }
        }
        val draftIdExtra = intent.getStringExtra("KEY_DRAFT_ID")
        // A saved bundle wins over the extra. Otherwise the KEY_DRAFT_ID string is parsed: "42"
        // gives 42, while a missing or non-numeric value gives 0, which means no draft.
        draftId = savedInstanceState?.getLong("KEY_DRAFT_ID")
            ?: ((draftIdExtra ?: "").toLongOrNull() ?: 0L)
        // A draft is offered only on a fresh start, when not editing an existing album, with no
        // items passed in and no draft id. Recreation, edits and pre-filled launches never prompt.
        if (savedInstanceState == null && !viewModel.isRefreshing && !hasIntentItems && draftId == 0L) {
            checkAndRestoreDraft()
        }
    }

    /**
     * Keeps the draft identity across recreation, so a later save still uses the same id.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("KEY_DRAFT_ID", draftId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the keyboard subscriptions and the EventBus registration made in onCreate, so
        // no events reach a destroyed activity.
        subscriptions.unsubscribe()
        subscription?.unsubscribe()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun initFromIntent() {
        // Select mode is on when the caller name contains "anythinglistselect", compared
        // case-insensitively.
        viewModel.isSelectMode = fromPage!!.lowercase(Locale.ROOT).contains("anythinglistselect")
        viewModel.title = intent.getStringExtra("KEY_TITLE")
        viewModel.id = intent.getStringExtra("KEY_ID")
        viewModel.cover = intent.getStringExtra("KEY_COVER")
        viewModel.keyword = intent.getStringExtra("KEY_DES")
        // The edit-state extra. When true, the subtitle becomes the confirm label, exit skips the
        // draft prompt, and uploaded items keep their product ids.
        viewModel.isRefreshing = intent.getBooleanExtra("KEY_EDIT_STATE", false)
    }

    private fun initView() {
        // The inflation passes ContextBindingComponent so the layout's binding adapters can use
        // this activity.
        binding = DataBindingUtil.setContentView(
            activity,
            R.layout.create_anything_list,
            ContextBindingComponent(this)
        )
        binding.setClickListenerValue(this)
        binding.setSubTitle(if (viewModel.isRefreshing) "确认修改" else "创建")

        // The adapters and touch helpers are lateinit, so initProductRecycler and
        // initCategoryAdapter must run before any showLadderList or showProductList call below.
        bindListeners()
        initListModeSwitch()
        if (viewModel.isRefreshing) {
            fillTitleAndDescription()
        } else {
            fillTitleAndDescription()
        }
        initProductRecycler()
        initCategoryAdapter()

        // On first creation the list comes from the intent in this order: ladder items, then plain
        // items, then the bare mode flag with an empty list. For example, passing only
        // KEY_LADDER_MODE=true opens an empty ladder with a placeholder per tier.
        if (!viewModel.isHasMore) {
            val ladderItems: ArrayList<AdapterItem>? = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableArrayListExtra("KEY_LADDER_ITEMS", AdapterItem::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableArrayListExtra("KEY_LADDER_ITEMS")
            }
            val items: ArrayList<ProductInfo>? = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableArrayListExtra("KEY_ITEMS", ProductInfo::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableArrayListExtra("KEY_ITEMS")
            }
            val isLadder = intent.getBooleanExtra("KEY_LADDER_MODE", false)
            if (!ladderItems.isNullOrEmpty()) {
                ladderList.clear()
                ladderList.addAll(ladderItems)
                showLadderList()
            } else if (!items.isNullOrEmpty()) {
                productList.clear()
                productList.addAll(items)
                showProductList()
            } else if (isLadder) {
                showLadderList()
            } else {
                showProductList()
            }
            // Marks the intent as consumed, so recreation takes the else branches and restores the
            // stored mode instead.
            viewModel.isHasMore = true
        } else if (isLadderMode()) {
            showLadderList()
        } else {
            showProductList()
        }
        // Flushes pending data-binding work immediately, so the bound views are populated before
        // the button style and submit state are evaluated.
        binding.executePendingBindings()
        initCreateButtonStyle()
    }

    private fun bindListeners() {
        // The keyboard layout needs the fake keyboard view to size the emotion panel area.
        // bindKeyboardObservables then reacts to both keyboard streams.
        binding.keyboardLayout.setKeyBoardView(binding.fakeKeyboardView)
        bindKeyboardObservables()
        binding.etDes.addTextChangedListener(EditTextWatchers.EmptyTextWatcher())
        binding.etDes.setOnKeyListener(EditTextWatchers.BackspaceKeyListener())
        // Focus changes on either field refresh the toolbar choice in updateEmotionPanel. When the
        // description gains focus, the lazily created emotion panel is rebound to it.
        binding.etDes.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                updateEmotionPanel()
                if (hasFocus) {
                    emotionPanel.setupWithEditText(binding.etDes)
                }
            }
        binding.etTitle.onFocusChangeListener =
            View.OnFocusChangeListener { _, _ ->
                updateEmotionPanel()
            }
    }

    /**
     * The submit background depends on state. While enabled it is filled with the theme accent;
     * while disabled it is a 1 dp outline in the hint color. Both use a 4 dp radius.
     */
    private fun initCreateButtonStyle() {
        val radius = 4
        val view = binding.submitView
        val backgroundDrawable = StateListDrawable()
        // A StateListDrawable uses the first matching state, so the enabled entry must be added
        // before the empty catch-all state.
        backgroundDrawable.addState(
            intArrayOf(android.R.attr.state_enabled),
            GradientDrawable().apply {
                gradientType = GradientDrawable.LINEAR_GRADIENT
                setColor(ThemeManager.getTheme().colorAccent)
                cornerRadius = radius.dp2pxFloat
            }
        )
        backgroundDrawable.addState(
            intArrayOf(),
            GradientDrawable().apply {
                gradientType = GradientDrawable.LINEAR_GRADIENT
                setStroke(1.dp2px, ThemeManager.getTheme().textColorHint)
                cornerRadius = radius.dp2pxFloat
            }
        )
        view.background = backgroundDrawable
        // Every title edit re-evaluates the submit state. The description has no such watcher
        // because it does not affect submit.
        binding.etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Sets the initial enabled state for whatever title and items are already loaded.
        updateSubmitButton()
    }

    /**
     * The state objects are reused across calls, so a second call only syncs the mode and offset.
     */
    private fun initListModeSwitch() {
        if (listModeState == null) {
            listModeState = mutableStateOf(isLadderMode())
        } else {
            listModeState!!.value = isLadderMode()
        }
        if (switchOffsetState == null) {
            switchOffsetState = mutableStateOf(0)
        }
        val container = binding.listModeSwitchContainer
        // If a ComposeView is already in the container, adding another would duplicate the switch;
        // only the offset is refreshed.
        if (container.children.any { it is ComposeView }) {
            updateSwitchOffset()
            return
        }
        val composeView = ComposeView(this).apply {
            setContent {
                RankingTheme {
                    ListModeSwitch(
                        state = listModeState!!,
                        onModeChanged = { isLadder -> onListModeChanged(isLadder) }
                    )
                }
            }
        }
        container.addView(
            composeView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Button widths are zero before layout. The one-time post and the layout listener
        // recompute the offset once real widths exist and whenever the toolbar is laid out again.
        binding.toolbar.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateSwitchOffset()
        }
        binding.toolbar.post {
            updateSwitchOffset()
        }
    }

    /**
     * The track is 152×32 dp with 2 dp padding, leaving 148 dp: two 72 dp items plus a 4 dp
     * spacer. The 72×28 dp indicator slides to 76 dp (72 + 4) in ladder mode, which lines it up
     * under the second item.
     */
    @Composable
    private fun ListModeSwitch(
        state: MutableState<Boolean>,
        onModeChanged: (Boolean) -> Unit
    ) {
        val indicatorOffset = animateDpAsState(
            targetValue = if (state.value) 72.dp + 4.dp else 0.dp,
            label = "Scroll"
        )
        // The track background is picked by the theme's dark flag from LocalRankingColors.
        val backgroundColor = if (LocalRankingColors.current.isDark) 0x1AFFFFFFL else 0xFFF3F3F3L
        val offset = switchOffsetState?.value ?: 0
        // Reading switchOffsetState here makes the whole switch recompose and shift whenever
        // updateSwitchOffset writes a new value.
        Box(modifier = Modifier.fillMaxSize().offset { IntOffset(offset, 0) }) {
            Box(
                modifier = Modifier
                    .size(152.dp, 32.dp)
                    .clip(RoundedCornerShape(50))
                    .background(Color(backgroundColor))
                    .align(Alignment.Center)
                    .padding(2.dp)
            ) {
                Box(
                    modifier = Modifier
                        .offset(x = indicatorOffset.value)
                        .size(72.dp, 28.dp)
                        .background(
                            color = LocalRankingColors.current.selectedBackground,
                            shape = RoundedCornerShape(50)
                        )
                )
                // Tapping the already selected item does nothing. The other item calls
                // onModeChanged without touching state, so a cancelled confirmation leaves the
                // toggle where it was.
                Row {
                    SwitchTextItem(
                        text = "清单",
                        isSelected = !state.value,
                        onClick = {
                            if (state.value) {
                                onModeChanged(false)
                            }
                        }
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    SwitchTextItem(
                        text = "天梯榜",
                        isSelected = state.value,
                        onClick = {
                            if (!state.value) {
                                onModeChanged(true)
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Each item is 72×28 dp to match the sliding indicator. The click has no indication, so only
     * the indicator and text weight show the selection.
     */
    @Composable
    private fun SwitchTextItem(
        text: String,
        isSelected: Boolean,
        onClick: () -> Unit
    ) {
        val textColor = if (isSelected) {
            LocalRankingColors.current.selectedText
        } else {
            LocalRankingColors.current.unselectedText
        }
        Box(
            modifier = Modifier
                .size(72.dp, 28.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = textColor,
                fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal
            )
        }
    }

    /**
     * The offset is half the difference of the two buttons' widths including margins. For example,
     * a close button 40 px wide with 8+8 px margins totals 56, and a submit button 80 px wide with
     * 8+8 totals 96; (96 − 56) / 2 gives an offset of 20 px.
     */
    private fun updateSwitchOffset() {
        val clContainer = binding.closeView
        val inputContainer = binding.submitView

        // Exits while neither button has been measured, which is the case before the first layout
        // pass.
        if (clContainer.width == 0 && inputContainer.width == 0) return

        val clContainerMargin = (clContainer.layoutParams as? ViewGroup.MarginLayoutParams)
        val clContainerTotalWidth = clContainer.width +
            (clContainerMargin?.marginStart ?: 0) +
            (clContainerMargin?.marginEnd ?: 0)

        val inputContainerMargin = (inputContainer.layoutParams as? ViewGroup.MarginLayoutParams)
        val inputContainerTotalWidth = inputContainer.width +
            (inputContainerMargin?.marginStart ?: 0) +
            (inputContainerMargin?.marginEnd ?: 0)

        val diff = (inputContainerTotalWidth - clContainerTotalWidth) / 2

        if (switchOffsetState?.value != diff) {
            switchOffsetState?.value = diff
        }
    }

    /**
     * Only a real change asks for confirmation. The actual switch happens later in showLadderList
     * or showProductList.
     */
    private fun onListModeChanged(isLadder: Boolean) {
        if (isLadder != isLadderMode()) {
            confirmModeSwitch()
        }
    }

    private fun isLadderMode(): Boolean {
        return viewModel.isLadderMode
    }

    /**
     * Reads one snapshot of the stored drafts, keeps those matching the current mode, and offers
     * to restore the first of them in the returned order. The count shown is the number of
     * matching drafts.
     */
    private fun checkAndRestoreDraft() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // first() takes a single emission and stops collecting, so later draft changes do
                // not trigger a second prompt.
                val drafts = ProductAlbumDraftHelper.getDraftListFlow().first()
                val targetDrafts = drafts.filter { it.isLadder == isLadderMode() }
                if (targetDrafts.isNotEmpty()) {
                    val lastDraft = targetDrafts.first()
                    val modeName = if (isLadderMode()) "天梯榜" else "清单"
                    ComposeDialogs.showAlertDialog(activity) {
                        title = "恢复草稿"
                        message = "检测到上次编辑的${modeName}草稿（共${targetDrafts.size}条），是否恢复最近一条？"
                        // Choosing to create a new one just dismisses the dialog, leaving the
                        // empty form and draftId 0.
                        negativeButton("新建${modeName}") { }
                        positiveButton("恢复") {
                            restoreDraft(lastDraft)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The draft id is adopted so that a later save from this screen reuses it. A non-numeric id
     * becomes 0.
     */
    private fun restoreDraft(draft: ProductAlbumDraft) {
        draftId = draft.id.toLongOrNull() ?: 0L
        binding.etTitle.setText(draft.title)
        binding.etDes.setText(draft.description)
        // Only the list for the draft's own mode is replaced. The matching show call then sets the
        // mode flag, adapter and switch.
        if (draft.isLadder) {
            ladderList.clear()
            ladderList.addAll(draft.ladderItems)
            showLadderList()
        } else {
            productList.clear()
            productList.addAll(draft.products)
            showProductList()
        }
        updateSubmitButton()
    }

    private fun handleExit() {
        // In edit mode, or once a draft has been saved, the screen closes without asking.
        if (viewModel.isRefreshing || draftSaved) {
            finish()
            return
        }
        val hasContent = hasUnsavedContent()
        // With nothing typed and no draft id, there is nothing to lose. An opened draft still
        // prompts even if it has been cleared.
        if (!hasContent && draftId == 0L) {
            finish()
            return
        }
        // Discard closes without saving, continue editing does nothing, and save goes through
        // saveDraftOrFinish.
        ComposeDialogs.showAlertDialog(activity) {
            title = "是否保存到草稿箱？"
            negativeButton("放弃") {
                activity.finish()
            }
            positiveButton("继续编辑") {
                // 什么都不做，停留在当前页面
            }
            positiveButton("保存") {
                saveDraftOrFinish()
            }
        }
    }

    /**
     * Whitespace-only text does not count as content. For items, only the current mode's list is
     * checked, so placeholders with empty names never count.
     */
    private fun hasUnsavedContent(): Boolean {
        val title = binding.etTitle.text.toString().trim()
        val description = binding.etDes.text.toString().trim()
        if (title.isNotBlank()) return true
        if (description.isNotBlank()) return true
        return if (isLadderMode()) {
            ladderList.any { it.product.name.isNotBlank() }
        } else {
            productList.any { it.name.isNotBlank() }
        }
    }

    /**
     * If the built draft has no content, the screen closes at once. Otherwise it closes only when
     * the async save calls back.
     */
    private fun saveDraftOrFinish() {
        val draft = buildDraft()
        if (draft.hasContent()) {
            ProductAlbumDraftHelper.saveDraftAsync(draft) { _ ->
                CoroutineScope(Dispatchers.Main).launch {
                    draftSaved = true
                    finish()
                }
            }
            return
        }
        activity.finish()
    }

    /**
     * Both lists are copied regardless of mode, so a draft keeps the inactive mode's items too. A
     * new draft carries the id "0".
     */
    private fun buildDraft(): ProductAlbumDraft {
        val title = binding.etTitle.text.toString().trim()
        val description = binding.etDes.text.toString().trim()
        return ProductAlbumDraft(
            id = draftId.toString(),
            title = title,
            description = description,
            isLadder = isLadderMode(),
            products = productList.toList(),
            ladderItems = ladderList.toList(),
            updateTime = System.currentTimeMillis()
        )
    }

    private fun fillTitleAndDescription() {
        binding.etTitle.setText(viewModel.title)
        binding.etDes.setText(viewModel.keyword)
    }

    /**
     * The adapter callbacks are, in order: start a drag, delete a row, open the add sheet in list
     * mode, and edit a product at its index.
     */
    private fun initProductRecycler() {
        productAdapter = ProductDragAdapter(
            productList,
            { viewHolder ->
                itemTouchHelper.startDrag(viewHolder)
            },
            { position ->
                productAdapter.removeItem(position)
                // Deleting the last row puts back one empty placeholder, so the list always shows
                // at least one input row.
                if (productList.isEmpty()) {
                    addPlaceholderProduct()
                }
                updateListVisibility()
                updateSubmitButton()
                ToastUtils.show(activity, "已删除")
            },
            {
                showAddProductOptionsBottomSheet("")
            },
            { product, index ->
                showProductForm("", product, index)
            }
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = productAdapter
        binding.recyclerView.setBackgroundColor(ThemeManager.getTheme().contentBackgroundColor)
        // With clipping off, dragged or shadowed rows can draw outside their bounds and the
        // padding.
        binding.recyclerView.clipChildren = false
        binding.recyclerView.clipToPadding = false

        // This helper is attached again by showProductList whenever list mode becomes active.
        val callback = ItemTouchHelperCallback(productAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
    }

    /**
     * Stores the raw, untrimmed text in the view model. fillTitleAndDescription reads it back
     * after recreation.
     */
    private fun saveInputs() {
        viewModel.title = binding.etTitle.text.toString()
        viewModel.keyword = binding.etDes.text.toString()
    }

    private fun showLadderList() {
        // The flag must change first, because updateSubmitButton, updateHeaderVisibility and
        // updateHints all read isLadderMode.
        setListModeFlag(true)
        // Placeholders are added and sorted before the adapter is attached, so the first bind
        // already shows every tier.
        ensureCategoryPlaceholders()
        binding.recyclerView.adapter = categoryProductAdapter
        categoryItemTouchHelper.attachToRecyclerView(binding.recyclerView)
        updateSubmitButton()
        listModeState?.value = true
        updateHeaderVisibility()
        updateHints()
    }

    private fun showProductList() {
        setListModeFlag(false)
        binding.recyclerView.adapter = productAdapter
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)

        // An empty list gets one placeholder row before the visibility check, so the recycler
        // stays visible.
        if (productList.isEmpty()) {
            addPlaceholderProduct()
        }
        updateListVisibility()

        updateSubmitButton()
        listModeState?.value = false
        updateHeaderVisibility()
        updateHints()
    }

    /**
     * Ladder mode hides the global add buttons and bottom toolbar, because adding happens per tier
     * through the category adapter.
     */
    private fun updateHeaderVisibility() {
        val isLadder = isLadderMode()
        if (isLadder) {
            binding.bottomToolbar.visibility = View.GONE
            binding.addProductBtn.visibility = View.GONE
            binding.addEmptyProduct.visibility = View.GONE
        } else {
            binding.bottomToolbar.visibility = View.VISIBLE
            binding.addProductBtn.visibility = View.VISIBLE
            binding.addEmptyProduct.visibility = View.VISIBLE
        }
    }

    private fun updateHints() {
        if (isLadderMode()) {
            binding.etTitle.hint = "天梯榜标题"
            binding.etDes.hint = "介绍下你的天梯榜，最多200字"
        } else {
            binding.etTitle.hint = "清单标题"
            binding.etDes.hint = "介绍下你的清单，最多200字"
        }
    }

    /**
     * Tier placeholders, which have blank names, are dropped. The rest keep the ladder order,
     * which is sorted by tier, so tier 1 items come first.
     */
    private fun convertLadderToList() {
        val validItems = ladderList.filter { it.product.name.isNotBlank() }
        productList.clear()
        validItems.forEach { item ->
            productList.add(item.product)
        }
        showProductList()
    }

    /**
     * Every named product goes into the first tier in its current order. For example, three
     * products become three tier "1" items, and showLadderList then adds placeholders for tiers
     * "2" to "5".
     */
    private fun rebuildLadderFromProducts() {
        val validProducts = productList.filter { it.name.isNotBlank() }
        ladderList.clear()
        val defaultCategoryId = categoryList.first().id
        validProducts.forEach { product ->
            ladderList.add(AdapterItem(product, defaultCategoryId))
        }
        showLadderList()
    }

    /**
     * Conversion happens only when the current mode has named items, and only after confirmation.
     * It flattens ladder into list, or moves all list items into the first tier.
     */
    private fun confirmModeSwitch() {
        val hasContent = if (isLadderMode()) {
            ladderList.any { it.product.name.isNotBlank() }
        } else {
            productList.any { it.name.isNotBlank() }
        }

        if (hasContent) {
            val targetMode = if (isLadderMode()) "清单" else "天梯榜"
            val description = if (isLadderMode()) {
                "丢失当前的分层信息，所有产品将按当前顺序合并"
            } else {
                "丢失当前的排序信息，所有产品将默认移入第一档，需要您重新整理"
            }

            ComposeDialogs.asyncShowAlertDialog(
                activity,
                "切换到${targetMode}模式",
                "切换到${targetMode}将$description。确定要继续吗？"
            ) {
                // The callback runs before any mode change, so isLadderMode still reports the mode
                // being left.
                if (isLadderMode()) {
                    convertLadderToList()
                } else {
                    rebuildLadderFromProducts()
                }
            }
        } else if (isLadderMode()) {
            showProductList()
        } else {
            showLadderList()
        }
    }

    /**
     * Submit is enabled only when the trimmed title is non-empty and the active list has at least
     * one named item. For example, the title "Best" with only a placeholder stays disabled.
     */
    private fun updateSubmitButton() {
        val title = binding.etTitle.text.toString().trim()

        val hasContent = if (isLadderMode()) {
            ladderList.any { it.product.name.isNotBlank() }
        } else {
            productList.any { it.name.isNotBlank() }
        }

        if (title.isNotEmpty() && hasContent) {
            binding.submitView.setTextColor(ResourceUtils.getColor(activity, R.color.anylist_submit_text))
            binding.submitView.isEnabled = true
            binding.submitView.isClickable = true
        } else {
            binding.submitView.setTextColor(ThemeManager.getTheme().textColorHint)
            binding.submitView.isEnabled = false
            binding.submitView.isClickable = false
        }
    }

    private fun setListModeFlag(isLadder: Boolean) {
        viewModel.isLadderMode = isLadder
    }

    /**
     * Driven only by productList, even though the recycler shows the ladder adapter in ladder
     * mode.
     */
    private fun updateListVisibility() {
        binding.recyclerView.visibility = if (productList.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * An empty categoryId means list mode, and a tier id means ladder mode. The check uses named
     * items only, so a placeholder never blocks the sheet.
     */
    private fun showAddProductOptionsBottomSheet(categoryId: String) {
        if (!canAddMoreProducts()) {
            ToastUtils.show(activity, "抱歉，清单最多支持添加50个产品")
            return
        }
        ComposeDialogs.showBottomSheetDialog(this) {
            AddProductOptionsSheet(
                { showProductForm(categoryId) },
                {
                    selectedCategoryId = categoryId
                    UserActionHelper.openUrl(
                        this@CreateAnythingListActivity,
                        "#V16_PRODUCT_ALBUM_PRODUCT_CATEGORY_LIST"
                    )
                }
            )
        }
    }

    /**
     * Blank-name placeholders are excluded from the count.
     */
    private fun countValidProducts(): Int {
        return if (isLadderMode()) {
            ladderList.count { it.product.name.isNotBlank() }
        } else {
            productList.count { it.name.isNotBlank() }
        }
    }

    /**
     * At most 50 named items. With 49 named items plus placeholders, one more may still be added.
     */
    private fun canAddMoreProducts(): Boolean {
        return countValidProducts() < 50
    }

    /**
     * Names are compared exactly, including case. excludeIndex skips the row being edited, -1
     * skips none, and a blank name never counts as a duplicate.
     */
    private fun hasDuplicateName(name: String, excludeIndex: Int, isLadder: Boolean): Boolean {
        if (name.isBlank()) return false

        return if (isLadder) {
            ladderList.withIndex().any { (index, item) -> index != excludeIndex && item.product.name == name }
        } else {
            productList.withIndex().any { (index, product) -> index != excludeIndex && product.name == name }
        }
    }

    /**
     * Clears first, so the list holds exactly one placeholder at index 0, matching the insert
     * notification.
     */
    private fun addPlaceholderProduct() {
        productList.clear()
        productList.add(ProductInfo(id = "placeholder", userProductType = "", name = ""))
        productAdapter.notifyItemInserted(0)
    }

    /**
     * Requests the feed and subscribes with an EmptySubscriber; nothing here reads the response.
     */
    private fun loadFeedProduct(feedId: String) {
        ApiManager.api().fetchFeed(feedId, "", "", "", null)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<Any?>() {})
    }

    /**
     * Serves both modes: an empty categoryId targets the list, and any tier id targets the ladder.
     * An editIndex of -1 adds, while any other index edits that row of the matching list.
     */
    private fun showProductForm(
        categoryId: String,
        existingProduct: ProductInfo? = null,
        editIndex: Int = -1
    ) {
        // Declared before the form so the completion lambda can dismiss it; it is assigned once
        // showDialog returns, which is before any completion can fire.
        var dialog: CustomHeightBottomSheetDialog? = null
        val isLadder = categoryId.isNotEmpty()
        // An empty or "0" userProductType leaves the name editable. Catalog picks store the
        // catalog id there, so for example "1234" locks the name.
        val isProductUserType =
            (existingProduct?.userProductType ?: "").ifEmpty { "0" } == "0"
        val formView = CustomProductFormView(this).apply {
            setTitle(if (editIndex != -1) "编辑产品" else "添加自定义产品")
            setInitialName(existingProduct?.name ?: "")
            setInitialDescription(existingProduct?.subTitle ?: "")
            setNameEditable(isProductUserType)

            existingProduct?.let { product ->
                if (product.logo.isNotEmpty()) {
                    logoUrl = ImageUrl.create(product.logo, product.logo)
                }
                if (product.productImages.isNotEmpty()) {
                    // The image string is split on commas, trimmed, and empties removed: "a.jpg,
                    // ,b.jpg" gives two images.
                    val images = product.productImages.split(",").map { it.trim() }
                        .filter { it.isNotEmpty() }
                        .map { ImageUrl.create(it, it) }
                    setImageUrls(images)
                }
            }

            // Records this form so the crop result from processLogoImage can be written back into
            // it.
            onPickLogo = {
                productFormView = this
                ActionManagerCompat.pickImage(activity, PreviewConfig.logoSelectPreview()) { selectedImages ->
                    onLogoPicked(this@CreateAnythingListActivity, selectedImages)
                }
            }

            // The picker is limited to the remaining slots. For example, with 6 images already
            // attached only 3 more can be chosen.
            onPickImage = {
                val maxImages = 9
                val imageUrls = getImageUrls()
                val remainingSlots = maxImages - imageUrls.size

                if (remainingSlots <= 0) {
                    ToastUtils.show(activity, "最多只能添加${maxImages}张图片")
                } else {
                    ActionManagerCompat.pickImages(activity, PreviewConfig.selectConfig(remainingSlots), emptyList()) { selectedImages ->
                        onImagesPicked(this@CreateAnythingListActivity, this@apply, selectedImages)
                    }
                }
            }

            // The duplicate check runs before dismissal, so a clash leaves the form open with its
            // input intact.
            onComplete = complete@{ name, description ->
                if (hasDuplicateName(name, editIndex, isLadder)) {
                    ToastUtils.show(activity, "清单内已存在相同名称的产品")
                    return@complete
                }

                dialog?.dismiss()
                productFormView = null

                // 优先使用压缩图 URL，如果为空则使用原图 URL
                val logo = logoUrl?.let { imageUrl ->
                    imageUrl.compressedUrl?.takeIf { it.isNotBlank() } ?: imageUrl.sourceUrl
                } ?: ""

                // 产品图片 URL 逗号分隔，同样优先使用压缩图
                val logos = getImageUrls().mapNotNull { imageUrl ->
                    imageUrl.compressedUrl?.takeIf { it.isNotBlank() } ?: imageUrl.sourceUrl
                }.joinToString(",")

                // The toolbar refresh is delayed 100 ms instead of running at once during the
                // dismissal.
                binding.etDes.postDelayed({
                    updateEmotionPanel()
                }, 100)

                // An edit keeps the existing identity fields (id, type, url, business and user
                // data) and replaces only name, logo, images and subtitle.
                if (editIndex != -1) {
                    val updatedProduct = ProductInfo(
                        id = existingProduct?.id ?: "",
                        userProductType = existingProduct?.userProductType ?: "",
                        name = name,
                        logo = logo,
                        productImages = logos,
                        productType = existingProduct?.productType ?: "",
                        subTitle = description,
                        url = existingProduct?.url ?: "",
                        businessId = existingProduct?.businessId ?: 0L,
                        appId = existingProduct?.appId ?: 0L,
                        userId = existingProduct?.userId ?: 0,
                        productRank = existingProduct?.productRank ?: 0,
                        businessType = existingProduct?.businessType ?: 0
                    )
                    // The row is replaced only when the index is still inside the list. The submit
                    // state is refreshed either way.
                    if (categoryId.isEmpty()) {
                        if (editIndex < productList.size) {
                            productList[editIndex] = updatedProduct
                            productAdapter.notifyItemChanged(editIndex)
                        }
                        updateSubmitButton()
                    } else {
                        if (editIndex < ladderList.size) {
                            ladderList[editIndex] = AdapterItem(updatedProduct, categoryId)
                            categoryProductAdapter.notifyItemChanged(editIndex)
                        }
                        updateSubmitButton()
                    }
                    ToastUtils.show(activity, "已修改")
                } else {
                    val newProduct = ProductInfo(
                        id = "",
                        userProductType = "",
                        name = name,
                        logo = logo,
                        productImages = logos,
                        productType = existingProduct?.productType ?: "",
                        subTitle = description
                    )
                    if (categoryId.isEmpty()) {
                        // A new product fills the first empty-name row, typically the placeholder,
                        // before anything is appended.
                        var targetIndex = -1
                        for (index in productList.indices) {
                            if (productList[index].name.isEmpty()) {
                                targetIndex = index
                                break
                            }
                        }

                        // The 50 limit applies only when appending. Filling an existing empty row
                        // is always allowed.
                        if (targetIndex == -1 && !canAddMoreProducts()) {
                            ToastUtils.show(activity, "抱歉，清单最多支持添加50个产品")
                            return@complete
                        }

                        if (targetIndex != -1) {
                            productList[targetIndex] = newProduct
                            productAdapter.notifyItemChanged(targetIndex)
                        } else {
                            productList.add(newProduct)
                            productAdapter.notifyItemInserted(productList.size - 1)
                        }

                        // Scrolls to the filled row, or to the new last row when the product was
                        // appended.
                        binding.recyclerView.smoothScrollToPosition(if (targetIndex == -1) productList.size - 1 else targetIndex)
                        updateSubmitButton()
                        ToastUtils.show(activity, "添加成功")
                    } else {
                        addLadderItem(categoryId, AdapterItem(newProduct, categoryId))
                    }
                }
            }
        }

        // The dialog shows the form; both zero arguments and the null are passed as given.
        dialog = CustomHeightBottomSheetDialog.showDialog(this, formView, 0f, 0f, null)
    }

    /**
     * Only the first selected image is used. Its unwrapped source path is uploaded and then
     * cropped in processLogoImage.
     */
    private fun onLogoPicked(activity: CreateAnythingListActivity, selectedImages: List<ImageUrl>) {
        selectedImages.firstOrNull()?.let { imageUrl ->
            val source = UrlUtils.unwrap(imageUrl.sourceUrl)
            activity.processLogoImage(source)
        }
    }

    /**
     * New images are appended after those already in the form. The loading dialog is dismissed in
     * finally, even if setting the images throws.
     */
    private fun onImagesPicked(activity: CreateAnythingListActivity, formView: CustomProductFormView, selectedImages: List<ImageUrl>) {
        if (selectedImages.isNotEmpty()) {
            val dialog = ComposeDialogs.asyncShowLoadingDialog(activity.activity, "正在处理图片...", false)
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    formView.setImageUrls(formView.getImageUrls() + selectedImages)
                } finally {
                    dialog.dismiss()
                }
            }
        }
    }

    private fun logLogoUploadProgress(product: ProductInfo, currentIndex: Int, totalCount: Int) {
        AppLogger.d("ProductUpload", "产品 ${product.name} Logo上传进度: $currentIndex/$totalCount")
    }

    private fun logDescUploadProgress(product: ProductInfo, currentIndex: Int, totalCount: Int) {
        AppLogger.d("ProductUpload", "产品 ${product.name} 描述图片上传进度: $currentIndex/$totalCount")
    }

    /**
     * Produces one record per named item, skipping placeholders. Upload failures are rethrown by
     * getOrThrow and leave this function before any record is returned.
     */
    private suspend fun uploadProductImages(): List<ProductAlbumItem> {
        val albumItems = mutableListOf<ProductAlbumItem>()

        // Positions count only named items. For example, list rows [placeholder, A, B] give A
        // position 0 and B position 1, stored as 1 and 2. List mode uses category "0".
        val productListToProcess = if (isLadderMode()) {
            ladderList.filter { it.product.name.isNotBlank() }.mapIndexed { index, item ->
                Triple(index, item.product, item.categoryId)
            }
        } else {
            productList.filter { it.name.isNotBlank() }.mapIndexed { index, product ->
                Triple(index, product, "0")
            }
        }

        for ((position, product, categoryId) in productListToProcess) {
            var logoUrl = ""

            // A local logo is uploaded and the first returned URL is used. A remote logo keeps its
            // source URL, and an empty logo stays "".
            if (product.logo.isNotEmpty()) {
                val logoImageUrls = ProductAlbumImageUploader.toImageUrls(product.logo)
                val logoNeedUpload = ProductAlbumImageUploader.filterLocalImages(logoImageUrls)

                if (logoNeedUpload.isNotEmpty()) {
                    val uploadedLogoUrls = ProductAlbumImageUploader.uploadImages(logoNeedUpload) { currentIndex, totalCount ->
                        logLogoUploadProgress(product, currentIndex, totalCount)
                    }.getOrThrow()
                    logoUrl = uploadedLogoUrls.firstOrNull() ?: ""
                } else {
                    logoUrl = logoImageUrls.firstOrNull()?.sourceUrl ?: ""
                }
            }

            val descImageUrls = mutableListOf<String?>()
            if (product.productImages.isNotEmpty()) {
                val descImageList = ProductAlbumImageUploader.toImageUrls(product.productImages)
                val descNeedUpload = ProductAlbumImageUploader.filterLocalImages(descImageList)

                // Local images are replaced, in order, by the returned URLs. Remote images keep
                // their source URLs.
                if (descNeedUpload.isNotEmpty()) {
                    val uploadedCompressedUrls = ProductAlbumImageUploader.uploadImages(descNeedUpload) { currentIndex, totalCount ->
                        logDescUploadProgress(product, currentIndex, totalCount)
                    }.getOrThrow()
                    // For [remote R, local L1, local L2] with uploads returning [U1, U2], the
                    // result is "R,U1,U2". If fewer URLs come back, the later local images are
                    // left out.
                    val uploadedIterator = uploadedCompressedUrls.iterator()
                    descImageList.forEach { image ->
                        if (image in descNeedUpload) {
                            if (uploadedIterator.hasNext()) descImageUrls.add(uploadedIterator.next())
                        } else {
                            descImageUrls.add(image.sourceUrl)
                        }
                    }
                } else {
                    descImageUrls.addAll(descImageList.map { it.sourceUrl })
                }
            }

            // Product ids are sent only in edit mode; new albums send an empty id for every item.
            val logId = if (viewModel.isRefreshing) product.id else ""

            // The stored order is the 1-based position among named items.
            albumItems.add(
                ProductAlbumItem(
                    logId,
                    product.url,
                    categoryId,
                    product.userProductType,
                    logoUrl,
                    product.name,
                    product.subTitle,
                    descImageUrls.joinToString(","),
                    position + 1,
                    product.businessId,
                    product.appId,
                    product.userId,
                    product.productRank,
                    product.businessType
                )
            )
        }

        return albumItems
    }

    /**
     * Delegates to submitProductAlbum, passing this activity and the loading dialog created in
     * submitAnythingList.
     */
    private suspend fun createOrUpdate(dialog: LoadingDialog) {
        submitProductAlbum(this, dialog)
    }

    /**
     * Fills the tier's empty placeholder if one exists. Otherwise it inserts after the tier's last
     * row, subject to the 50 limit.
     */
    private fun addLadderItem(categoryId: String, newItem: AdapterItem) {
        val index = ladderList.indexOfFirst { it.categoryId == categoryId && it.product.name.isEmpty() }
        if (index == -1 && !canAddMoreProducts()) {
            ToastUtils.show(activity, "抱歉，清单最多支持添加50个产品")
            return
        }
        if (index == -1) {
            // For example, tier "2" at rows 3..4 receives the new row at 5. A tier with no rows
            // gives indexOfLast -1, so the insert goes to row 0.
            val insertIndex = ladderList.indexOfLast { it.categoryId == categoryId } + 1
            ladderList.add(insertIndex, newItem)
            categoryProductAdapter.notifyItemInserted(insertIndex)
            binding.recyclerView.smoothScrollToPosition(insertIndex)
        } else {
            ladderList[index] = newItem
            categoryProductAdapter.notifyItemChanged(index)
            binding.recyclerView.smoothScrollToPosition(index)
        }
        // Every row of the affected tier is rebound, not only the changed one.
        val start = ladderList.indexOfFirst { it.categoryId == categoryId }
        val end = ladderList.indexOfLast { it.categoryId == categoryId }
        if (start != -1 && end != -1 && start <= end) {
            for (position in start..end) {
                categoryProductAdapter.notifyItemChanged(position)
            }
        }
        updateSubmitButton()
        ToastUtils.show(activity, "添加成功")
    }

    /**
     * The callbacks are, in order: start a drag, delete a row, add to a given tier, and edit an
     * item at its index.
     */
    private fun initCategoryAdapter() {
        categoryProductAdapter = CategoryProductAdapter(
            ladderList,
            categoryList,
            { viewHolder ->
                categoryItemTouchHelper.startDrag(viewHolder)
            },
            { position ->
                categoryProductAdapter.removeItemAt(position)
                updateSubmitButton()
                ToastUtils.show(activity, "已删除")
            },
            { categoryId ->
                showAddProductOptionsBottomSheet(categoryId)
            },
            { item, index ->
                onEditLadderItem(item, index)
            }
        )
        // The helper is created here but attached only when showLadderList runs.
        val callback = CategoryItemTouchHelperCallback(categoryProductAdapter)
        categoryItemTouchHelper = ItemTouchHelper(callback)
    }

    /**
     * A tier gets a placeholder only when it has no rows at all, so a tier with products gains
     * none. The ids follow the form "placeholder_<tier id>".
     */
    private fun ensureCategoryPlaceholders() {
        for (category in categoryList) {
            val emptyPlaceholder = ladderList.find {
                it.categoryId == category.id && it.product.name.isEmpty()
            }

            if (emptyPlaceholder == null) {
                // 只有没有任何产品时才添加占位符
                val hasAnyProduct = ladderList.any { it.categoryId == category.id }
                if (!hasAnyProduct) {
                    ladderList.add(
                        AdapterItem(
                            product = ProductInfo(
                                id = "placeholder_${category.id}",
                                userProductType = "",
                                name = ""
                            ),
                            categoryId = category.id
                        )
                    )
                }
            }
        }
        // 重新排序，让占位符也按照category顺序
        ladderList.sortBy {
            // The sort is stable, so rows keep their order within a tier. A tier id not found in
            // categoryList maps to -1 and sorts first.
            categoryList.indexOfFirst { cat -> cat.id == it.categoryId }
        }
    }

    /**
     * The row's own tier is passed, so showProductForm treats the edit as a ladder edit.
     */
    private fun onEditLadderItem(item: AdapterItem, index: Int) {
        showProductForm(item.categoryId, item.product, index)
    }

    /**
     * Both streams feed handlers that update the emotion icon and toolbars; the subscriptions end
     * in onDestroy.
     */
    private fun bindKeyboardObservables() {
        subscriptions.add(
            binding.keyboardLayout.keyboardObservable
                .subscribe(this::onKeyboardVisibilityChanged)
        )
        subscriptions.add(
            binding.keyboardLayout.fakeKeyboardObservable
                .subscribe(this::onFakeKeyboardVisibilityChanged)
        )
    }

    /**
     * After the emotion button has been used, a visible system keyboard shows the emotion icon and
     * a hidden one shows the keyboard icon in accent color, as a way back.
     */
    private fun onKeyboardVisibilityChanged(isShow: Boolean) {
        if (emotionToggleView === binding.emotionView) {
            if (isShow) {
                binding.emotionView.setImageResource(R.drawable.ic_anylist_emotion)
                binding.emotionView.imageTintList =
                    ColorStateList.valueOf(ThemeManager.getTheme().textColorSecondary)
            } else {
                binding.emotionView.setImageResource(R.drawable.ic_anylist_keyboard)
                binding.emotionView.imageTintList =
                    ColorStateList.valueOf(ThemeManager.getTheme().colorAccent)
            }
        }
        updateEmotionPanel()
    }

    /**
     * The keyboard icon appears only while the fake panel is showing after an emotion tap. Any
     * other change resets the emotion icon.
     */
    private fun onFakeKeyboardVisibilityChanged(isShow: Boolean) {
        if (emotionToggleView === binding.emotionView && isShow) {
            binding.emotionView.setImageResource(R.drawable.ic_anylist_keyboard)
            binding.emotionView.imageTintList =
                ColorStateList.valueOf(ThemeManager.getTheme().colorAccent)
        } else {
            binding.emotionView.setImageResource(R.drawable.ic_anylist_emotion)
            binding.emotionView.imageTintList =
                ColorStateList.valueOf(ThemeManager.getTheme().textColorSecondary)
        }
        updateEmotionPanel()
    }

    /**
     * If the system keyboard is up, it is hidden and the panel takes its place. If the panel is
     * already visible and measured inside the container, the keyboard comes back. Otherwise the
     * panel is shown.
     */
    private fun toggleEmotionPanel(emotionPanel: View) {
        when {
            binding.keyboardLayout.isKeyboardShowing -> {
                ContextUtils.hideKeyboard(binding.etDes)
                binding.keyboardLayout.setPanelShowing(true)
                showFormInKeyboardContainer(emotionPanel)
            }
            // A height of 0 means the panel has not been laid out yet, so it is treated as not
            // showing.
            emotionPanel.parent != null && emotionPanel.visibility == View.VISIBLE && emotionPanel.height != 0 -> {
                if (emotionPanel.parent == binding.fakeKeyboardExtraContainer) {
                    ContextUtils.showKeyboard(binding.etDes)
                } else {
                    showFormInKeyboardContainer(emotionPanel)
                }
            }
            else -> {
                binding.keyboardLayout.setPanelShowing(true)
                showFormInKeyboardContainer(emotionPanel)
            }
        }
    }

    /**
     * The result arrives in onActivityResult under the same request code 8655 and is inserted into
     * the description.
     */
    private fun openPictureSelector() {
        UserActionHelper.startContentPicker(activity, 8655, 5, getString(2132018618))
    }

    /**
     * The input toolbar appears only while the description has focus and either keyboard is up.
     * Otherwise the mode-specific bottom toolbar is restored.
     */
    private fun updateEmotionPanel() {
        val isKeyboardShowing = binding.keyboardLayout.isKeyboardShowing
        val isFakeKeyboardShowing = binding.keyboardLayout.isPanelShowing
        val isKeyboard = isKeyboardShowing || isFakeKeyboardShowing

        if (binding.etDes.hasFocus() && isKeyboard) {
            binding.inputToolbar.visibility = View.VISIBLE
            binding.bottomToolbar.visibility = View.GONE
        } else {
            binding.inputToolbar.visibility = View.GONE
            updateHeaderVisibility()
        }
    }

    /**
     * Hides every child of the container, re-parents the view only when needed, then shows it, so
     * one panel is visible at a time.
     */
    private fun showFormInKeyboardContainer(formView: View) {
        (0 until binding.fakeKeyboardExtraContainer.childCount).forEach { index ->
            binding.fakeKeyboardExtraContainer.getChildAt(index).visibility = View.GONE
        }
        if (formView.parent != binding.fakeKeyboardExtraContainer) {
            formView.removeFromParent()
            binding.fakeKeyboardExtraContainer.addView(formView)
        }
        formView.visibility = View.VISIBLE
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; cancelled pickers and crops are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                6666 -> {
                    data?.let {
                        EditTextWatchers.insertPickedFeed(it, binding.etDes)
                    }
                    return
                }
                8655 -> {
                    data?.let {
                        EditTextWatchers.insertPickedContent(it, binding.etDes)
                    }
                    return
                }
                // 图片裁剪结果
                69 -> {
                    try {
                        // The crop counts as successful only if the file exists and is non-empty.
                        // The form then gets a file URI for both its source and compressed URL.
                        if (cropFile?.exists() == true && cropFile!!.length() > 0) {
                            val url = Uri.fromFile(cropFile).toString()
                            val imageUrl = ImageUrl.create(url, url)
                            logoState?.value = imageUrl
                            productFormView?.logoUrl = imageUrl
                        } else {
                            ToastUtils.show(activity, "图片裁剪失败")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.show(activity, "图片裁剪失败")
                    }
                }
            }
        }
    }

    private fun openFeedSelector() {
        UserActionHelper.startFeedPicker(activity, "feed", 6666)
    }

    /**
     * The picked image is uploaded first. Its compressed URL is then cropped into a cache file,
     * and the result returns under request code 69.
     */
    private fun processLogoImage(sourcePath: String) {
        val dialog = ComposeDialogs.asyncShowLoadingDialog(activity, "正在处理...", false)
        // The cache name is derived from the source path, so picking the same source again reuses
        // the same crop target.
        val baseName = "$sourcePath.logo.bak"
        val name = BitmapUtils.getCachePath(activity, baseName)

        // doAfterTerminate closes the loading dialog after either completion or error.
        ImageUploader.upload(activity, UrlUtils.wrap(sourcePath), 0)
            .compose(RxSchedulers.ioToMain())
            .doAfterTerminate { dismissDialog(dialog) }
            .subscribe(object : EmptySubscriber<ImageUrl>() {
                override fun onNext(t: ImageUrl) {
                    super.onNext(t)
                    cropFile = File(name)
                    ActionManagerCompat.startImageCrop(
                        activity,
                        UrlUtils.unwrap(t.compressedUrl),
                        cropFile!!,
                        1.0f,
                        512,
                        512,
                        null
                    )
                }
            })
    }

    private fun dismissDialog(dialog: LoadingDialog) {
        dialog.dismiss()
    }

    /**
     * Every exit path, including drafts and back, uses the slide-down exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.anylist_slide_down)
    }

    /**
     * The view must be non-null; both add buttons open the same sheet with an empty tier, which
     * means list mode.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.add_product_btn, R.id.add_empty_product -> {
                if (isLadderMode()) {
                    showAddProductOptionsBottomSheet("")
                } else {
                    showAddProductOptionsBottomSheet("")
                }
            }
            R.id.normal_back -> handleExit()
            // 图片按钮
            R.id.anylist_at_user -> openPictureSelector()
            // 键盘切换按钮
            R.id.closeKeyboard ->
                if (binding.keyboardLayout.isKeyboardShowing) {
                    // The keyboard button cycles through three cases: a visible system keyboard is
                    // hidden, otherwise an open panel is closed, otherwise the keyboard is shown.
                    ContextUtils.hideKeyboard(binding.etDes)
                } else if (binding.keyboardLayout.isPanelShowing) {
                    binding.keyboardLayout.setPanelShowing(false)
                } else {
                    ContextUtils.showKeyboard(binding.etDes)
                }
            // 表情按钮
            R.id.emotion -> {
                // The emotion button is recorded after toggling, and from then on the keyboard
                // callbacks switch its icon.
                toggleEmotionPanel(emotionPanel)
                emotionToggleView = binding.emotionView
            }
            R.id.app_share -> openFeedSelector()
            // 提交按钮
            R.id.anylist_submit -> submitAnythingList()
        }
    }

    /**
     * The inputs are saved to the view model first. Duplicate names stop submission before any
     * dialog or upload starts.
     */
    private fun submitAnythingList() {
        saveInputs()

        val duplicateProduct = findDuplicateKey()
        if (duplicateProduct != null) {
            ToastUtils.show(activity, "清单内存在重复的产品: $duplicateProduct")
            return
        }

        // The label depends on edit mode. The dialog is handed through createOrUpdate to
        // submitProductAlbum.
        val uploadDialog = ComposeDialogs.asyncShowLoadingDialog(
            activity,
            if (viewModel.isRefreshing) "正在保存..." else "正在创建..."
        )
        CoroutineScope(Dispatchers.Main).launch {
            createOrUpdate(uploadDialog)
        }
    }

    /**
     * Returns the first name that occurs more than once among named items, in insertion order. For
     * example, [A, B, A] gives "A".
     */
    private fun findDuplicateKey(): String? {
        return if (isLadderMode()) {
            ladderList.filter { it.product.name.isNotBlank() }.groupBy { it.product.name }.entries.find { it.value.size > 1 }?.key
        } else {
            productList.filter { it.name.isNotBlank() }.groupBy { it.name }.entries.find { it.value.size > 1 }?.key
        }
    }

    /**
     * Stores the typed text in the view model so recreation restores it.
     */
    override fun onPause() {
        super.onPause()
        saveInputs()
    }

    // ===== EventBus event handling =====
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDigitalProductSelected(event: ProductSelectedEvent) {
        // Handles a catalog pick on the main thread. The target is selectedCategoryId from the
        // last add sheet: empty means list mode, otherwise that tier.
        val entity = event.product
        val name = entity.title ?: ""
        val isLadder = selectedCategoryId.isNotEmpty()
        val hasEmptySlot = if (isLadder) {
            ladderList.any { it.categoryId == selectedCategoryId && it.product.name.isEmpty() }
        } else {
            productList.any { it.name.isEmpty() }
        }

        // The 50 limit applies only when there is no empty row to fill in the target list or tier.
        if (!hasEmptySlot && !canAddMoreProducts()) {
            ToastUtils.show(activity, "抱歉，清单最多支持添加50个产品")
            return
        }

        if (hasDuplicateName(name, -1, isLadder)) {
            ToastUtils.show(activity, "清单内已存在相同名称的产品")
            return
        }

        // The catalog id goes into userProductType, which makes the name read-only in later edits
        // unless that id is empty or "0". The logo falls back to the square logo, then to "".
        val newProduct = ProductInfo(
            id = "",
            userProductType = entity.id ?: "",
            name = entity.title ?: "",
            logo = entity.logo ?: entity.squareLogo ?: "",
            productImages = "",
            productType = "",
            subTitle = entity.subTitle ?: ""
        )

        // List mode fills the first empty row or appends, then scrolls and refreshes submit the
        // same way the custom form does.
        if (selectedCategoryId.isEmpty()) {
            var index = -1
            for (i in productList.indices) {
                if (productList[i].name.isEmpty()) {
                    index = i
                    break
                }
            }

            val targetIndex = index
            if (targetIndex != -1) {
                productList[targetIndex] = newProduct
                productAdapter.notifyItemChanged(targetIndex)
            } else {
                productList.add(newProduct)
                productAdapter.notifyItemInserted(productList.size - 1)
            }

            binding.recyclerView.smoothScrollToPosition(if (targetIndex == -1) productList.size - 1 else targetIndex)
            updateSubmitButton()
            ToastUtils.show(activity, "添加成功")
        } else {
            addLadderItem(
                selectedCategoryId,
                AdapterItem(newProduct, selectedCategoryId)
            )
        }
    }

}
