package com.braritro.market.view.feedv8.article

import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.braritro.market.model.Entity
import com.braritro.market.view.feedv8.ArticleCard
import com.braritro.market.view.feedv8.ArticleModel

/**
 * The state of the article editor (ArticleFeedContentHolder2): the article's items, one row each,
 * the goods of its cards, which text field has the focus, and the hints and errors of its rows.
 *
 * A row that edits its own item (text typed into it) replaces the item silently (updateModel); a
 * change of the list's shape (an item added or removed, a cover cleared) goes through modifyModels,
 * which tells the editor to draw the rows again (structureChanged).
 */
class ArticleEditViewModel : ViewModel() {

    /** What a row tells the editor that it should react to. */
    sealed class ArticleEditAction {
        /** The text of a paragraph changed. */
        object TextChanged : ArticleEditAction()

        /** The title changed. */
        object TitleChanged : ArticleEditAction()

        /** "@" was typed: the editor opens the friend picker. */
        object Mention : ArticleEditAction()

        /** Something else of the article changed (a rating's title...). */
        object ContentChanged : ArticleEditAction() {
            fun build(): ArticleEditAction = this
        }

        /** The actions of a text field. */
        object TextState {
            fun textChangedAction(): ArticleEditAction = TextChanged

            fun titleChangedAction(): ArticleEditAction = TitleChanged

            fun mentionAction(): ArticleEditAction = Mention
        }

        companion object {
            @JvmField
            val textState = TextState
        }
    }

    private val models = MutableLiveData<List<ArticleModel>>(emptyList())
    private val structure = MutableLiveData(0)
    private val goods = LinkedHashMap<String, Entity>()
    private var actionListener: ((ArticleEditAction) -> Unit)? = null
    private var refreshRequested: (() -> Unit)? = null
    private var focusedField: Pair<EditText, Any>? = null

    /** Set while a text field of the editor has the focus (the editor shows its input bar). */
    private val focusState = MutableLiveData(false)

    /** False when the focus goes to a rating's title. */
    val focused = MutableLiveData(false)

    /** Set when the title is missing at submit; the title row clears it once it has the focus. */
    val titleError = MutableLiveData(false)

    private val errorState = MutableLiveData(false)
    private val loading = MutableLiveData(false)
    private val textEmpty = MutableLiveData(true)
    private val titleEmpty = MutableLiveData(true)

    /** Whether the hint over a rating article was closed. */
    var isHintDismissed = false

    private var collapsed = false
    private var relativeHidden = false

    fun articleModels(): LiveData<List<ArticleModel>> = models

    /** Counts the changes of the list's shape; the editor draws its rows again on each. */
    fun structureChanged(): LiveData<Int> = structure

    fun setModels(list: List<ArticleModel>) {
        models.value = list.toList()
        structure.value = (structure.value ?: 0) + 1
    }

    /** Replaces the item at the position (a row's own edit); a position out of the list is ignored. */
    fun updateModel(position: Int, transform: (ArticleModel) -> ArticleModel) {
        val list = models.value.orEmpty().toMutableList()
        if (position !in list.indices) return
        list[position] = transform(list[position])
        models.value = list
    }

    fun updateArticleModel(position: Int, transform: (ArticleModel) -> ArticleModel) = updateModel(position, transform)

    fun updateArticleAt(position: Int, transform: (ArticleModel) -> ArticleModel) = updateModel(position, transform)

    /** Changes the list (adds, removes, replaces items), then has the rows drawn again. */
    fun modifyModels(block: (MutableList<ArticleModel>) -> Unit) {
        val list = models.value.orEmpty().toMutableList()
        block(list)
        setModels(list)
    }

    fun withArticleList(block: (MutableList<ArticleModel>) -> Unit) = modifyModels(block)

    fun updateImages(block: (MutableList<ArticleModel>) -> Unit) = modifyModels(block)

    /** Changes the list as items of any kind (the top row clearing its cover). */
    @Suppress("UNCHECKED_CAST")
    fun loadArticle(data: (MutableList<Any>) -> Unit) = modifyModels { data(it as MutableList<Any>) }

    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }

    fun loading(): LiveData<Boolean> = loading

    fun setOnActionListener(listener: ((ArticleEditAction) -> Unit)?) {
        actionListener = listener
    }

    fun dispatch(action: ArticleEditAction) {
        actionListener?.invoke(action)
    }

    /** The text field that has the focus, with its row; emotions and mentions go into it. */
    fun setFocusedText(editText: EditText?, holder: Any?) {
        focusedField = if (editText != null && holder != null) editText to holder else null
    }

    fun focusedText(): Pair<EditText, Any>? = focusedField

    fun focusLiveData(): MutableLiveData<Boolean> = focusState

    /** Set when a picture's description holds an illegal word; a focused description clears it. */
    fun errorFlag(): MutableLiveData<Boolean> = errorState

    /** The least lines of the first paragraph, so that an empty article shows room to write. */
    fun minTextLines(): Int = 8

    fun setTextEmpty(isEmpty: Boolean) {
        textEmpty.value = isEmpty
    }

    fun setTitleEmpty(isEmpty: Boolean) {
        titleEmpty.value = isEmpty
    }

    fun isTextEmpty(): Boolean = textEmpty.value != false

    fun isTitleEmpty(): Boolean = titleEmpty.value != false

    fun isCollapsed(): Boolean = collapsed

    fun setCollapsed(isCollapsed: Boolean) {
        collapsed = isCollapsed
    }

    fun isRelativeHidden(): Boolean = relativeHidden

    fun setRelativeHidden(isHidden: Boolean) {
        relativeHidden = isHidden
    }

    /** What the top row does when the editor asks it to refresh (the recommended topics). */
    fun setOnRefreshRequested(block: () -> Unit) {
        refreshRequested = block
    }

    fun requestRefresh() {
        refreshRequested?.invoke()
    }

    /** Adds a goods card for the goods, after the item at the position (at the end when -1). */
    fun addGoods(entity: Entity, afterPosition: Int) {
        val id = entity.id ?: return
        goods[id] = entity
        modifyModels { list ->
            val at = if (afterPosition in list.indices) afterPosition + 1 else list.size
            list.add(at, ArticleCard(id))
        }
    }

    fun putEntity(id: String, entity: Entity) {
        goods[id] = entity
    }

    fun findEntity(id: String): Entity? = goods[id]

    fun deleteGoods(id: String) {
        goods.remove(id)
    }
}
