/*
 * Binds the top of the article editor: the title field, the cover image, the star rating and the
 * block that links the post to an app, product or topic. Title edits go into the
 * ArticleEditViewModel item at this holder's adapter position. Rating, picked entities and product
 * sub-boards are rebuilt through newBuilder into the content holder's FeedMultiPart and
 * FeedUIConfig, and most such changes end with a presenter refresh. A RelativeInfoPresenter is
 * created on the first pickable bind and its clear, add and sub-tab callbacks route back here. The
 * activity-scoped TopicRecommendViewModel gets a node code derived from the target type whenever
 * the target changes or a refresh is requested.
 */
package com.braritro.market.view.feedv8.article

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.activity.viewModels
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelLazy
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.braritro.market.R
import com.braritro.market.databinding.SubmitFeedArticleTopPartBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Entity
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.model.Product
import com.braritro.market.model.ServiceApp
import com.braritro.market.model.SubTab
import com.braritro.market.model.Topic
import com.braritro.market.ThemeManager
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.UriUtils
import com.braritro.market.view.feed.EditTextWatchers
import com.braritro.market.view.feedv8.ArticleFeedContentHolder2
import com.braritro.market.view.feedv8.ArticleLayoutHelper
import com.braritro.market.view.feedv8.ArticleNative
import com.braritro.market.view.feedv8.RelativeInfoPresenter
import com.braritro.market.view.feedv8.component.TopicRecommendViewModel
import com.braritro.market.view.feedv8.hasSubData
import com.braritro.market.view.feedv8.view.subType.SubTypeSelector
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.widget.SimpleTextWatcher
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.widget.span.BindableHolder
import com.braritro.market.widget.span.addIllegalTextWatcher
import com.braritro.market.widget.span.focusIllegalSpan

/**
 * The content holder owns the shared FeedMultiPart and FeedUIConfig that this holder reads and
 * replaces. The view model owns the article list that the title watcher and resetArticleCover edit
 * by adapter position.
 */
class ArticleEditFeedTopHolder(
    itemView: View,
    private val content: ArticleFeedContentHolder2,
    val viewModel: ArticleEditViewModel
) : BindingViewHolder(itemView, null, null), BindableHolder {

    companion object

    /**
     * Each access casts the base binding, so the holder must be built with the
     * SubmitFeedArticleTopPartBinding layout or the first access throws ClassCastException.
     */
    private val topBinding: SubmitFeedArticleTopPartBinding
        get() = binding as SubmitFeedArticleTopPartBinding

    /**
     * Stays null until a bind with a pickable config. After that it is reused, so its view is
     * added to relativeView only once.
     */
    private var relativeInfoPresenter: RelativeInfoPresenter? = null

    override fun clearTitleError() {
        topBinding.etTitle.focusIllegalSpan()
    }

    /**
     * Expects an ArticleNative. setText here fires the title watcher from init, which writes the
     * same title back into the view model item.
     */
    override fun bindData(data: Any) = topBinding.run {
        data as ArticleNative
        etTitle.setText(data.title)

        // With no cover the image becomes an 80dp strip and the add button is hidden. With a cover
        // the button is shown.
        if (TextUtils.isEmpty(data.cover)) {
            ivCover.updateLayoutParams {
                width = DensityUtils.getScreenWidth(context) - DimensionUtils.dp(32)
                height = DimensionUtils.dp(80)
            }
            btnAddTopic.visibility = View.GONE
        } else {
            ivCover.updateLayoutParams {
                width = DensityUtils.getScreenWidth(context) - DimensionUtils.dp(32)
                // Height is 45% of the width; for example a 1080px screen with 32dp = 96px gives a
                // width of 984 and a height of (984 * 0.45).toInt() = 442.
                height = (width * 0.45f).toInt()
            }
            btnAddTopic.visibility = View.VISIBLE
        }

        // Loads even when the cover is empty, after passing it through ClipboardUtils.notNull. The
        // override uses the size just set, and DiskCacheStrategy.NONE keeps Glide from writing
        // this image to its disk cache.
        ImageLoader.with(content.activity.fragmentActivity)
            .load(UriUtils.fix(Uri.parse(ClipboardUtils.notNull(data.cover))))
            .override(ivCover.layoutParams.width, ivCover.layoutParams.height)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(ivCover)

        // Runs on every bind, so the relative block reflects whatever FeedMultiPart and
        // FeedUIConfig the content holder holds now.
        updateRelativeView()
    }

    /**
     * Swaps the list item at this holder's position for a copy with an empty cover. It is called
     * with the list that loadArticle passes in.
     */
    private fun resetArticleCover(data: MutableList<Any>) {
        data[this@ArticleEditFeedTopHolder.absoluteAdapterPosition] =
            (data[this@ArticleEditFeedTopHolder.absoluteAdapterPosition] as ArticleNative).copy(
                cover = ""
            )
    }

    /**
     * Listeners are attached once per holder here, not in bindData, so rebinding does not stack
     * watchers.
     */
    init {
        topBinding.run {

            ivCover.setOnClickListener {
                this@ArticleEditFeedTopHolder.onEditTitleClick()
            }

            etTitle.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    // absoluteAdapterPosition is -1 while the holder is detached from the adapter.
                    // Writing at that index would fail, so such edits are dropped.
                    if (absoluteAdapterPosition >= 0) {
                        viewModel.updateArticleAt(absoluteAdapterPosition) {
                            it as ArticleNative
                            it.copy(title = s.toString())
                        }
                        // Only a focused field reports emptiness, so text set in bindData on an
                        // unfocused field only updates the stored title.
                        if (etTitle.hasFocus()) {
                            viewModel.setTitleEmpty(s.isEmpty())
                        }
                    }
                }
            })
            etTitle.maxEms = 50
            etTitle.addIllegalTextWatcher()
            etTitle.addTextChangedListener(EditTextWatchers.EmptyTextWatcher())
            etTitle.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                this@ArticleEditFeedTopHolder.onTitleFocusChanged(v, hasFocus)
            }

            btnAddTopic.setOnClickListener {
                this@ArticleEditFeedTopHolder.onAddTopicClick()
            }

            // The hidden state is read once, when the holder is created; later toggles hide the
            // view directly in onToggleRelativeView.
            if (viewModel.isRelativeHidden()) {
                relativeInfoLayout.root.visibility = View.GONE
            }

            viewModel.setOnRefreshRequested {
                this@ArticleEditFeedTopHolder.onRefreshRequested()
            }
            relativeInfoLayout.executePendingBindings()
            relativeInfoLayout.relativeToggle.setOnClickListener {
                this@ArticleEditFeedTopHolder.onToggleRelativeView(
                    this, it
                )
            }

            etTitle.addTextChangedListener(EditTextWatchers.LineBreakFilterWatcher('\n'))

            (ratingBar.parent as ViewGroup).visibility =
                if (content.feedUIConfig.isRatingBarVisible()) View.VISIBLE else View.GONE
            // The starting score is applied before the listener is attached, so this setup does
            // not call content.notifyRatingChanged.
            ratingBar.rating = content.feedMultiPart.voteScore().toFloat()
            updateRatingText(content.feedMultiPart.voteScore().toFloat())
            ratingBar.onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { ratingBar, v, fromUser ->
                    this@ArticleEditFeedTopHolder.onRatingChanged(
                        ratingBar, v, fromUser
                    )
                }
            // The unfilled stars and background take the theme's secondary text colour, and the
            // filled progress takes the accent colour.
            val secondaryColor =
                ResourceUtils.getAttrColor(content.activity.fragmentActivity, android.R.attr.textColorSecondary)
            val primaryColor = ThemeManager.getInstance().accentColor
            ratingBar.run {
                backgroundTintList = ColorStateList.valueOf(secondaryColor)
                backgroundTintMode = PorterDuff.Mode.SRC_ATOP
                progressBackgroundTintList = ColorStateList.valueOf(secondaryColor)
                progressBackgroundTintMode = PorterDuff.Mode.SRC_IN
                progressTintList = ColorStateList.valueOf(primaryColor)
                progressTintMode = PorterDuff.Mode.SRC_IN
                secondaryProgressTintList = ColorStateList.valueOf(secondaryColor)
                secondaryProgressTintMode = PorterDuff.Mode.SRC_IN
            }

        }
    }

    private fun onEditTitleClick() {
        content.openTitleEditor()
    }

    /**
     * Focus gain clears the title error flag; losing focus leaves it unchanged.
     */
    private fun onTitleFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            viewModel.titleError.value = false
        }
    }

    /**
     * Skipped while detached. Otherwise it asks the view model to reload with this position's
     * cover cleared, then sets the loading state.
     */
    private fun onAddTopicClick() {
        if (absoluteAdapterPosition >= 0) {
            viewModel.loadArticle(data = { resetArticleCover(it) })
            viewModel.setLoading(true)
        }
    }

    private fun onRefreshRequested() {
        updateRecommendTopic()
    }

    /**
     * Animates the hide on the parent of the relative block and stores the hidden flag. If the
     * block has no parent it returns and nothing is hidden.
     */
    private fun onToggleRelativeView(b: SubmitFeedArticleTopPartBinding, view: View) {
        b.run {
            val viewGroup: ViewGroup =
                relativeInfoLayout.root.parent as? ViewGroup ?: return
            TransitionManager.beginDelayedTransition(viewGroup)
            relativeInfoLayout.root.visibility = View.GONE
            viewModel.setRelativeHidden(true)
        }
    }

    /**
     * Runs for every change, whether or not fromUser is set, so it also refreshes the label and
     * stored score.
     */
    private fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        updateRatingText(rating)
        content.notifyRatingChanged()
    }

    /**
     * Points the post at the picked entity: FeedUIConfig gets its logo and title, FeedMultiPart
     * gets a type and target, and the topic model gets a node code.
     */
    private fun bindRelativeEntity(content: ArticleFeedContentHolder2, data: Entity) {
        val activity: FragmentActivity = content.activity.fragmentActivity
        // Scoped to the activity's store, so this is the same TopicRecommendViewModel instance
        // used by clearRelativeInfo and updateRecommendTopic.
        val model: TopicRecommendViewModel by ViewModelLazy(
            TopicRecommendViewModel::class,
            { activity.viewModelStore },
            { activity.defaultViewModelProviderFactory },
            { activity.defaultViewModelCreationExtras }
        )
        // App picks make the post a "comment" on an "apk" target; products and topics keep type
        // "feed" with target "product_phone" or "tag". Any other Entity changes nothing here but
        // still reaches the refresh below.
        when (data) {

            is ServiceApp -> {
                val feedUIConfig = content.feedUIConfig.newBuilder()
                    .relativeLogo(data.logo)
                    .relativeTitle(data.appName)
                    .build()
                content.updateFeedUIConfig(feedUIConfig)
                val feedData = content.feedMultiPart.newBuilder()
                    .type("comment")
                    .targetType("apk")
                    .targetId(data.id.orEmpty())
                    .build()
                content.updateFeedMultiPart(feedData)
                model.setNodeState("1", data.appName.orEmpty())
            }

            is Product -> {
                val feedUIConfig = content.feedUIConfig.newBuilder()
                    .relativeLogo(data.logo)
                    .relativeTitle(data.title)
                    .subTabs(data.subTab)
                    .build()
                content.updateFeedUIConfig(feedUIConfig)
                val feedData = content.feedMultiPart.newBuilder()
                    .type("feed")
                    .targetId(data.id)
                    .targetType("product_phone")
                    .build()
                content.updateFeedMultiPart(feedData)
                model.setNodeState("7", data.title.orEmpty())
            }

            is Topic -> {
                val feedUIConfig = content.feedUIConfig.newBuilder()
                    .relativeLogo(data.logo)
                    .relativeTitle(data.title)
                    .build()
                content.updateFeedUIConfig(feedUIConfig)
                val feedData = content.feedMultiPart.newBuilder()
                    .type("feed")
                    .targetId(data.id)
                    .targetType("tag")
                    .build()
                content.updateFeedMultiPart(feedData)
                model.setNodeState("3", data.title.orEmpty())
            }

        }
        // Reads the target type after the update, so picking a Product turns product mode on and
        // the other types turn it off.
        relativeInfoPresenter?.setProductMode(content.feedMultiPart.targetType() == "product_phone")
        content.presenter.refresh()
    }

    /**
     * Uses the presenter when the config allows picking a relative item; otherwise the layout is
     * bound statically by ArticleLayoutHelper.
     */
    private fun updateRelativeView() = topBinding.run {
        val feedUIConfig: FeedUIConfig = content.feedUIConfig
        if (feedUIConfig.relativeInfoPickable()) {
            var presenter = relativeInfoPresenter
            if (presenter == null) {
                presenter = RelativeInfoPresenter()
                presenter.inflate(LayoutInflater.from(context), relativeView)
                presenter.setOnClearClick { clearRelativeInfo() }
                presenter.setOnAddPublishClick { onAddPublishClick() }
                presenter.setOnProductSubTabClick { onProductSubTabClick() }
                relativeView.addView(presenter.binding.root)
                relativeInfoPresenter = presenter
                // A part that already carries sub data starts with the presenter hidden.
                if (content.feedMultiPart.hasSubData) {
                    presenter.setVisible(false)
                }
            }
            presenter.bind(feedUIConfig)

            val isProductMode = content.feedMultiPart.targetType() == "product_phone"
            presenter.setProductMode(isProductMode)
            val subTypeId = content.feedMultiPart.subTypeId()
            // A sub-type of "" or "0" means no board is chosen, so the subtitle is cleared. For
            // example, product mode with subTypeId "2" looks up the tab whose pageName is "2" and,
            // if found, reapplies it.
            if (isProductMode && subTypeId!!.isNotEmpty() && subTypeId != "0") {
                val subTabs = content.feedUIConfig.finalSubTabs ?: SubTypeSelector.getDefaultSubTypes()
                val subTab = subTabs.find { it.pageName == subTypeId }
                if (subTab != null) {
                    applySubTab(subTab)
                    if (content.feedMultiPart.hasSubData) {
                        presenter.setVisible(false)
                    }
                }
            } else {
                presenter.setSubTitle(null)
            }
        } else {
            // Non-pickable configs get no presenter, so the presenter callbacks below are never
            // set up for them.
            ArticleLayoutHelper.bind(relativeView, feedUIConfig)
        }
    }

    /**
     * Empties the logo, title, subtitle and the benchmark, battery and feedback panels, and turns
     * a "comment" post back into "feed".
     */
    private fun clearRelativeInfo() {
        val feedUIConfig = content.feedUIConfig
        val feedData = content.feedMultiPart
        content.updateFeedUIConfig(feedUIConfig.newBuilder()
            .relativeLogo("")
            .relativeTitle("")
            .subtitle("")
            .isBenchMarkVisible(false)
            .isBatteryLifeVisible(false)
            .isFeedBackVisible(false)
            .build())
        content.updateFeedMultiPart(
            feedData
                .newBuilder()
                .also { if (feedData.type() == "comment") it.type("feed") }
                .targetId("")
                .targetType("")
                .build())
        val activity: FragmentActivity = content.activity.fragmentActivity
        activity.viewModels<TopicRecommendViewModel>()
            .value
            .setNodeState("0", "")
        // Built from the same snapshot as the update above, and it also clears subTypeId, so this
        // result is what the content holder keeps.
        content.updateFeedMultiPart(
            feedData
                .newBuilder()
                .also { if (feedData.type() == "comment") it.type("feed") }
                .targetId("")
                .targetType("")
                .subTypeId("")
                .build())
        // Leaves the presenter in the same state as a bind with no product target, then refreshes.
        relativeInfoPresenter?.setProductMode(false)
        relativeInfoPresenter?.setSubTitle(null)
        content.presenter.refresh()
    }

    /**
     * Only the integer part picks the label: 4.5 shows the "good" text. The same truncation
     * applies to the stored score.
     */
    private fun updateRatingText(rating: Float) {
        val tv = topBinding.ratingTextView
        when {
            rating >= 5 -> tv.setText(R.string.release_feed_rating_very_good)
            rating >= 4 -> tv.setText(R.string.release_feed_rating_good)
            rating >= 3 -> tv.setText(R.string.release_feed_rating_medium)
            rating >= 2 -> tv.setText(R.string.release_feed_rating_bad)
            rating >= 1 -> tv.setText(R.string.release_feed_rating_very_bad)
            else -> tv.setText(R.string.release_feed_rating_none)
        }
        // Writes the truncated score, for example 3.5 to voteScore 3, so the stored score is
        // always a whole number.
        content.updateFeedMultiPart(FeedMultiPart.builder(content.feedMultiPart).voteScore(rating.toInt()).build())
    }

    /**
     * Recomputes the topic model node from the current target, using the same codes as
     * bindRelativeEntity. Unknown or empty targets reset it to "0" with no title.
     */
    private fun updateRecommendTopic() {
        val activity: FragmentActivity = content.activity.fragmentActivity
        val model: TopicRecommendViewModel by ViewModelLazy(
            TopicRecommendViewModel::class,
            { activity.viewModelStore },
            { activity.defaultViewModelProviderFactory },
            { activity.defaultViewModelCreationExtras },
        )
        when (content.feedMultiPart.targetType()) {
            "product_phone" -> model.setNodeState(
                "7",
                content.feedUIConfig.relativeTitle().orEmpty()
            )

            "tag" -> model.setNodeState(
                "3",
                content.feedUIConfig.relativeTitle().orEmpty()
            )

            "apk" -> model.setNodeState(
                "1",
                content.feedUIConfig.relativeTitle().orEmpty()
            )

            else -> model.setNodeState("0", "")
        }
    }

    /**
     * Logs a statistics event, then opens the entity picker for the current post type. The picked
     * entity is passed to bindRelativeEntity.
     */
    private fun onAddPublishClick() {
        StatisticHelper.getInstance().log("添加发布到")
        ActionManagerCompat.pickEntity(
            ContextUtils.getActivity(context)!!,
            content.feedMultiPart.type()) {
            onEntityPicked(it)
        }
    }

    private fun onEntityPicked(entity: Entity) {
        bindRelativeEntity(content, entity)
    }

    /**
     * The sub-board picker opens only for product targets.
     */
    private fun onProductSubTabClick() {
        if (content.feedMultiPart.targetType() == "product_phone") {
            StatisticHelper.getInstance().log("选择产品子板块")
            showSubTypeSelector()
        }
    }

    /**
     * Applies one product board: it sets the subtitle and mode, stores the board id, fills
     * board-specific UI fields and tips, refreshes, and opens the matching editor when no sub data
     * exists yet.
     */
    private fun applySubTab(subTab: SubTab) {
        relativeInfoPresenter?.setSubTitle(if (subTab.pageName == "0") null else subTab.title)
        relativeInfoPresenter?.setProductMode(subTab.pageName != "0")

        // Existing sub data is only carried over when the part already has some
        val subDataToPreserve = if (content.feedMultiPart.hasSubData) content.feedMultiPart.subData() else ""

        content.updateFeedMultiPart(
            content.feedMultiPart.newBuilder()
                .subTypeId(subTab.pageName)
                .subData(subDataToPreserve)
                .build()
        )

        val uiConfigBuilder = content.feedUIConfig.newBuilder()
        // The check reads the part already updated above, whose sub data is now subDataToPreserve.
        // Feedback sub data that is not a number becomes level -1, for example "abc" becomes -1.
        if (content.feedMultiPart.hasSubData && subDataToPreserve!!.isNotEmpty()) {
            when (subTab.pageName) {
                "1" -> uiConfigBuilder.batteryLifeHours(subDataToPreserve)
                "2" -> uiConfigBuilder.benchMarkScores(subDataToPreserve)
                "5" -> uiConfigBuilder.feedBackLevel(subDataToPreserve.toIntOrNull() ?: -1)
            }
        }

        // Every listed board sets all three panel flags, so switching boards never leaves an
        // earlier panel showing. A pageName not listed changes only the board id and sub data.
        when (subTab.pageName) {
            "0" -> {
                uiConfigBuilder
                    .isBenchMarkVisible(false)
                    .isBatteryLifeVisible(false)
                    .isFeedBackVisible(false)
                    .commentBoardTip1("长按图片可拖动排序")
                    .commentBoardTip2("发无关图、色情图将会被禁言")
                    .isLargeCoverModeVisible(true)
            }
            "1" -> {
                uiConfigBuilder
                    .isBatteryLifeVisible(true)
                    .isBenchMarkVisible(false)
                    .isFeedBackVisible(false)
                    .commentBoardTip1("附上续航截图更具有说服力哦")
                    .commentBoardTip2("")
                    .isLargeCoverModeVisible(true)
            }
            "2" -> {
                uiConfigBuilder
                    .isBenchMarkVisible(true)
                    .isBatteryLifeVisible(false)
                    .isFeedBackVisible(false)
                    .isLargeCoverModeVisible(true)
                    .commentBoardTip1("附上跑分截图更具有说服力哦")
                    .commentBoardTip2("")
            }
            "3" -> {
                uiConfigBuilder
                    .isBenchMarkVisible(false)
                    .isBatteryLifeVisible(false)
                    .isFeedBackVisible(false)
                    .commentBoardTip1("晒几张上手美图吧，是必填哦")
                    .commentBoardTip2("")
                    .isLargeCoverModeVisible(false)
                // Boards "3" and "4" force large cover mode on and hide its toggle, so the user
                // cannot turn it off.
                content.updateFeedMultiPart(
                    content.feedMultiPart.newBuilder().isLargeCoverMode(true).build()
                )
            }
            "4" -> {
                uiConfigBuilder
                    .isBenchMarkVisible(false)
                    .isBatteryLifeVisible(false)
                    .isFeedBackVisible(false)
                    .commentBoardTip1("晒几张样张吧，是必填哦")
                    .commentBoardTip2("")
                    .isLargeCoverModeVisible(false)
                content.updateFeedMultiPart(
                    content.feedMultiPart.newBuilder().isLargeCoverMode(true).build()
                )
            }
            "5" -> {
                uiConfigBuilder
                    .isFeedBackVisible(true)
                    .isBenchMarkVisible(false)
                    .isBatteryLifeVisible(false)
                    .isLargeCoverModeVisible(true)
                    .commentBoardTip1("")
                    .commentBoardTip2("问题反馈带上截图更容易解决哦")
            }
        }

        content.updateFeedUIConfig(uiConfigBuilder.build())

        // The refresh runs after both updates so the presenter sees the new board and config
        // together.
        content.presenter.refresh()

        // With no saved data, boards "1", "2" and "5" open their battery, benchmark or feedback
        // editor right away.
        if (!content.feedMultiPart.hasSubData) {
            when (subTab.pageName) {
                "1" -> content.presenter.showBatteryLife()
                "2" -> content.presenter.showBenchMark()
                "5" -> content.presenter.showFeedBack()
            }
        }
    }

    private fun showSubTypeSelector() {
        // An empty sub-type is shown in the dialog as "0", the no-board choice.
        val subTypeId = content.feedMultiPart.subTypeId()!!.takeIf { it.isNotEmpty() } ?: "0"
        val subTabs = content.feedUIConfig.finalSubTabs ?: SubTypeSelector.getDefaultSubTypes()
        val selector = SubTypeSelector()
        selector.showSubTypeDialog(
            ContextUtils.getActivity(context)!!,
            subTypeId,
            subTabs
        ) { selectedSubType ->
            onSubTypeSelected(selectedSubType)
        }
    }

    private fun onSubTypeSelected(selectedSubType: SubTab) {
        // These boards may only be posted to by owners of the device
        val premiumTabs = setOf("1", "2", "5", "4")
        // Boards "1", "2", "4" and "5" need isOwner. Boards "0" and "3", and any others, can be
        // applied by anyone.
        if (premiumTabs.contains(selectedSubType.pageName) && !content.feedUIConfig.isOwner()) {
            val boardName = when (selectedSubType.pageName) {
                "1" -> "续航"
                "2" -> "跑分"
                "5" -> "反馈"
                "4" -> "样张"
                else -> "该"
            }
            // Shows a toast naming the board and returns without applying it, so the current board
            // stays.
            ToastUtils2.show(ContextUtils.getActivity(context)!!, "抱歉，${boardName}板块仅支持该机型机主发布")
            return
        }
        applySubTab(selectedSubType)
    }
}
