package com.braritro.market.view.feedv8

import android.app.AlertDialog
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.extend.MutableValue
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Entity
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.model.ImageUrl
import com.braritro.market.view.feedv8.article.ArticleEditAnswerTopHolder
import com.braritro.market.view.feedv8.article.ArticleEditFeedImageHolder
import com.braritro.market.view.feedv8.article.ArticleEditFeedTextHolder
import com.braritro.market.view.feedv8.article.ArticleEditFeedTopHolder
import com.braritro.market.view.feedv8.article.ArticleEditGoodsCardViewHolder
import com.braritro.market.view.feedv8.article.ArticleEditShareUrlHolder
import com.braritro.market.view.feedv8.article.ArticleEditViewModel
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost
import com.braritro.market.view.feedv8.multiSubmit.hostActivity
import com.braritro.market.view.photo.preview.PreviewConfig
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.widget.emotion.EmotionItem

/**
 * The article editor: the article's items (ArticleModel) as rows of a list, a top (title and cover,
 * or a question or a rated product) then paragraphs, pictures, links and goods cards. Pictures and
 * goods go in after the row that has the focus. The post's message is the items as JSON
 * (ArticleModelUtils), its title the top's title; it needs a title and some text or a picture.
 */
open class ArticleFeedContentHolder2(host: MultiSubmitHost) : BaseFeedContentHolder(host) {

    val viewModel: ArticleEditViewModel by lazy {
        ViewModelProvider(fragment)[ArticleEditViewModel::class.java]
    }

    lateinit var recyclerView: RecyclerView
    private val adapter = ArticleAdapter()
    private val component: DataBindingComponent by lazy { ContextBindingComponent(activity.hostActivity) }

    /** The entries of the sub data that a product's board asks for (battery hours, scores, feedback). */
    val presenter = ExtraPresenter()

    val feedMultiPart: FeedMultiPart get() = multiPart

    val feedUIConfig: FeedUIConfig get() = uiConfig

    fun updateFeedMultiPart(part: FeedMultiPart) {
        multiPart = part
        refreshSubmitState()
    }

    fun updateFeedUIConfig(config: FeedUIConfig) {
        uiConfig = config
    }

    open fun notifyRatingChanged() = refreshSubmitState()

    /** The cover above the title: a tap picks it. */
    open fun openTitleEditor() = pickCover()

    /** Views that the top of a rating article shows under its title (none here). */
    open fun getRatingViews(): List<View>? = null

    /** Picks one picture as the article's cover. */
    open fun pickCover() {
        ActionManagerCompat.pickImages(activity.hostActivity, PreviewConfig(selectCountLimit = 1)) { images ->
            val image = images.firstOrNull() ?: return@pickImages
            multiPart = multiPart.newBuilder().imageUriList(multiPart.imageUriList() + image).build()
            viewModel.modifyModels { list ->
                val top = list.indexOfFirst { it is ArticleNative }
                if (top >= 0) list[top] = (list[top] as ArticleNative).copy(cover = image.sourceUrl)
            }
            syncPart()
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater): View {
        recyclerView = RecyclerView(activity.hostActivity).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ArticleFeedContentHolder2.adapter
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        if (viewModel.articleModels().value.isNullOrEmpty()) viewModel.setModels(initialModels())
        viewModel.structureChanged().observe(activity.getLifecycleOwner()) {
            @Suppress("NotifyDataSetChanged")
            adapter.notifyDataSetChanged()
            syncPart()
        }
        viewModel.setOnActionListener { action ->
            if (action == ArticleEditViewModel.ArticleEditAction.Mention) showMentionPicker()
            syncPart()
        }
        viewModel.loading().observe(activity.getLifecycleOwner()) { loading ->
            if (loading == true) {
                syncPart()
                viewModel.setLoading(false)
            }
        }
        return recyclerView
    }

    /** The items of the part: a stored article as it was, or a plain post's title, text and pictures. */
    private fun initialModels(): List<ArticleModel> {
        val part = multiPart
        if (part.isHtmlArticle) {
            val stored = ArticleModel.parse(part.message())
            if (stored.any { it is ArticleNative }) return stored
        }
        val models = mutableListOf<ArticleModel>(ArticleNative(title = part.messageTitle().orEmpty(), cover = part.messageCover().orEmpty()))
        models += ArticleText(part.message().orEmpty().takeUnless { part.isHtmlArticle }.orEmpty(), uiConfig.editTextHint().orEmpty())
        part.imageUriList().filter { it.sourceUrl != part.messageCover() }.forEach { models += ArticleImage(it.sourceUrl) }
        return models
    }

    /** The content changed: the part takes in the items (buildMultiPart) and the submit button follows. */
    fun syncPart() = refreshSubmitState()

    /** The part with the items (the message as JSON, the title and cover from the top). */
    override fun buildMultiPart(): FeedMultiPart {
        val models = viewModel.articleModels().value.orEmpty()
        val top = models.firstOrNull { it is ArticleNative } as ArticleNative?
        return multiPart.newBuilder()
            .message(ArticleModelUtils.toMessage(models))
            .messageTitle(top?.title.orEmpty())
            .messageCover(top?.cover.orEmpty())
            .build()
    }

    override fun canSubmit(): Boolean {
        val models = viewModel.articleModels().value.orEmpty()
        val top = models.firstOrNull { it is ArticleNative } as ArticleNative?
        return !top?.title.isNullOrBlank() &&
            models.any { (it is ArticleText && it.text.isNotBlank()) || it is ArticleImage }
    }

    override fun isDraftChanged(): Boolean = canSubmit()

    /** The row that has the focus, or the last one. */
    private fun focusedPosition(): Int {
        val holder = viewModel.focusedText()?.second as? RecyclerView.ViewHolder
        return holder?.bindingAdapterPosition?.takeIf { it >= 0 } ?: (adapter.itemCount - 1)
    }

    override fun getEditorView(): View = viewModel.focusedText()?.first ?: recyclerView

    override fun insertEmotion(emotions: EmotionItem) {
        super.insertEmotion(emotions)
        val editText = viewModel.focusedText()?.first ?: return
        editText.text.insert(editText.selectionStart.coerceAtLeast(0), emotions.text)
    }

    override fun onRequestPickImage() {
        ActionManagerCompat.pickImages(activity.hostActivity, PreviewConfig(selectCountLimit = 9)) { onImagesPicked(it) }
    }

    /** The pictures go in after the focused row, each followed by an empty paragraph to go on with. */
    override fun onImagesPicked(pathList: List<ImageUrl>) {
        multiPart = multiPart.newBuilder().imageUriList(multiPart.imageUriList() + pathList).build()
        val at = focusedPosition()
        viewModel.modifyModels { list ->
            var index = (at + 1).coerceIn(1, list.size)
            pathList.forEach {
                list.add(index++, ArticleImage(it.sourceUrl))
                list.add(index++, ArticleText())
            }
        }
    }

    override fun onEntitySelected(entity: Entity) {
        if (entity is FeedGoods) viewModel.addGoods(entity, focusedPosition())
    }

    /** A shared link becomes a link row after the focused one. */
    override fun showEntity(entity: Entity) {
        val url = entity.url ?: return
        val at = focusedPosition()
        viewModel.modifyModels { list ->
            list.add((at + 1).coerceIn(1, list.size), ArticleShareUrl(url, entity.title.orEmpty(), entity.logo.orEmpty()))
        }
    }

    /** The row of the top: an answer's question, a rated product (ArticleRatingContentHolder) or a title. */
    protected open fun createTopHolder(parent: ViewGroup): BindingViewHolder =
        if (multiPart.type() == "answer") {
            ArticleEditAnswerTopHolder(inflate(R.layout.submit_feed_article_top_answer, parent), viewModel)
        } else {
            ArticleEditFeedTopHolder(inflate(R.layout.submit_feed_article_top_part, parent), this, viewModel)
        }

    protected fun inflate(layout: Int, parent: ViewGroup): View =
        DataBindingUtil.inflate<androidx.databinding.ViewDataBinding>(LayoutInflater.from(parent.context), layout, parent, false, component).root

    private inner class ArticleAdapter : RecyclerView.Adapter<BindingViewHolder>() {
        private fun items(): List<ArticleModel> = viewModel.articleModels().value.orEmpty()

        override fun getItemCount(): Int = items().size

        override fun getItemViewType(position: Int): Int = items()[position].type.ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder =
            when (ArticleModel.Type.values()[viewType]) {
                ArticleModel.Type.Top -> createTopHolder(parent)
                ArticleModel.Type.Text -> ArticleEditFeedTextHolder(inflate(R.layout.submit_feed_article_text_part, parent), viewModel)
                ArticleModel.Type.Image -> ArticleEditFeedImageHolder(
                    inflate(ArticleEditFeedImageHolder.layoutRes, parent), viewModel,
                    MutableValue({ multiPart }, { multiPart = it }),
                )
                ArticleModel.Type.ShareUrl -> ArticleEditShareUrlHolder(inflate(R.layout.item_article_edit_share_url_container, parent), component, viewModel)
                ArticleModel.Type.Card -> ArticleEditGoodsCardViewHolder(inflate(R.layout.item_submit_goods_card, parent), component, viewModel)
            }

        override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
            holder.bindTo(items()[position])
        }
    }

    /**
     * Asks for the value that a product's board needs (hours of battery life, bench mark scores, a
     * feedback level) and keeps it as the part's sub data.
     */
    inner class ExtraPresenter {
        /** Shows the part's settings again (the top's board and its value). */
        fun refresh() {
            refreshSubmitState()
            viewModel.requestRefresh()
        }

        fun showBatteryLife() = ask("续航时间（小时）", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL) {
            uiConfig = uiConfig.newBuilder().batteryLifeHours(it).build()
        }

        fun showBenchMark() = ask("跑分", InputType.TYPE_CLASS_NUMBER) {
            uiConfig = uiConfig.newBuilder().benchMarkScores(it).build()
        }

        fun showFeedBack() = ask("问题程度（1-5）", InputType.TYPE_CLASS_NUMBER) {
            uiConfig = uiConfig.newBuilder().feedBackLevel(it.toIntOrNull() ?: -1).build()
        }

        private fun ask(title: String, inputType: Int, onValue: (String) -> Unit) {
            val input = EditText(activity.hostActivity).apply { this.inputType = inputType }
            AlertDialog.Builder(activity.hostActivity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val value = input.text.toString().trim()
                    if (value.isNotEmpty()) {
                        onValue(value)
                        multiPart = multiPart.newBuilder().subData(value).build()
                        refreshSubmitState()
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
