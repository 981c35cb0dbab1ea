/*
 * Manages a user's custom emoji in a four-column grid whose first cell is always an add tile,
 * rebuilt after each page load. Items come from loadPage, are filtered by URL in onPageLoaded and
 * shown through the inherited adapter. A menu item toggles sort mode; in that mode every item's
 * intValue is 1, drag reordering works and per-item selection feeds setSelectedCount. The
 * selection count drives both the menu title and a Compose bottom bar whose delete button calls
 * commitOrder. Sorting, deleting and uploading are handed to the view model, whose events are
 * collected while the view lives.
 */
package com.braritro.market.widget.emotion.customEmotion

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.MenuProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.doOnApplyWindowInsetsYCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.base.asynclist.ShortAsyncListFragment
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.compose.LoadingDialog
import com.braritro.market.view.main.channel.OnItemMoveListener
import com.braritro.market.view.main.channel.SimpleItemTouchHelperCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.Observable
import itemtype.ItemTypeRegistry

class ImageListFragment : ShortAsyncListFragment<HolderItem>() {

    private lateinit var itemTouchHelper : ItemTouchHelper

    /**
     * The same list instance is handed to every EmotionItemViewHolder. It is read by commitOrder
     * to find what to delete and cleared when sort mode is left.
     */
    private var selectedUrls: MutableList<String> = mutableListOf()
    private var isSortMode = false
    /* 多选状态 */
    private var hasSelectionState by mutableStateOf(false)
    /**
     * Also Compose state, so DeleteButton picks up a new inset on the next recomposition after the
     * window insets change.
     */
    private var bottomInsetState by mutableIntStateOf(0)
    internal var loadingDialog: LoadingDialog? = null
    private val bottomInset get() = bottomInsetState
    /**
     * Chooses between the two sort-mode menu titles. It is set through setMenuShown, which also
     * rebuilds the menu.
     */
    private var isMenuShown : Boolean = false
    private var selectedCount : Int = 0
    /**
     * Collects every URL accepted so far across all loads. Nothing here clears it, so a refresh
     * only admits URLs not seen before.
     */
    private val seenUrls = mutableSetOf<String>()
    companion object
    internal val dialogHelper by lazy { ImageRepository(requireActivity()) }
    /**
     * Scoped to this fragment through ViewModelProvider and created on first access.
     */
    internal val viewModel by lazy {
        ViewModelProvider(this, EmojisViewModelFactory(this))[EmojisViewModel::class.java]
    }
    //菜单显示
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // Outside sort mode the title is the enter-sort label. Inside sort mode the label
            // depends on isMenuShown, which is true while there is a selection or after a drag has
            // started.
            val title = if (!isSortMode) "整理" else if (isMenuShown) "完成" else "取消"
            menu.add(Menu.NONE, R.id.action_edit, 101, title)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (menuItem.itemId == R.id.action_edit) {
                // isSortMode still holds the old value here, because the toggle happens later in
                // the launched coroutine, so this branch runs when leaving sort mode.
                if (isSortMode) {
                    selectedUrls.clear()
                    //更新选中数量
                    setSelectedCount(0)
                    //同步排序
                    if (viewModel.sortedState.value){
                        // drop(1) skips the add tile that onPageLoaded always puts at index 0; for
                        // items [add, id 7, id 3] this sends "7,3".
                        val sortedIds = items.drop(1).joinToString(",") { it.id.toString() }
                        viewModel.sortEmojis(sortedIds)
                    }
                }
                // Flips the mode, rewrites intValue on every adapter item (1 in sort mode, 0
                // otherwise) and redraws the whole grid. It then rebuilds the menu so the title
                // follows the new mode.
                CoroutineScope(Dispatchers.Main).launch {
                    isSortMode = !isSortMode
                    multiTypeAdapter.items.forEach { (it as? HolderItem)?.intValue = if (isSortMode) 1 else 0 }
                    multiTypeAdapter.notifyDataSetChanged()
                    requireActivity().invalidateOptionsMenu()
                }
                return true
            }
            return false
        }

    }

    internal fun setDialogTitle(dialog: LoadingDialog, title: String) {
        dialog.setMessage(title)
    }

    private fun setBottomInset(pxSpace: Int) {
        bottomInsetState = pxSpace
    }

    /**
     * Reads selectedCount, so setSelectedCount must update that field before calling this.
     */
    private fun updateSelectionState() {
        setHasSelection(selectedCount > 0)
    }

    private fun setHasSelection(checked: Boolean) {
        hasSelectionState = checked
    }

    internal fun createLoadingDialog(): LoadingDialog {
        return LoadingDialog(requireActivity(), "正在添加表情...", null).apply { setCancelable(false) }
    }

    internal fun refreshFromServer() {
        onRefresh()
    }

    @Composable
    private fun DeleteButton() {
        // Despite its name, commitOrder deletes the selected items.
        EmojiBottomBar.ActionButton(
            text = "删除",
            bottomInset = bottomInset,
            onClick = { commitOrder() }
        )
    }

    @Composable
    private fun Content() {
        val checked = hasSelection()
        EmojiBottomBar.Bar(
            checked = checked,
            action = { DeleteButton() }
        )
    }

    private fun hasSelection(): Boolean = hasSelectionState

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The type strings must match the entityType values set in loadPage and onPageLoaded for
        // those items to get these holders.
        multiTypeAdapter.register(
            ItemTypeRegistry.register(R.layout.item_custom_emo)
                .type("CUSTOM_EMOTION")
                .holder { view -> EmotionItemViewHolder(view, selectedUrls, bindingComponent) }
                .singleItem()
        )

        multiTypeAdapter.register(
            ItemTypeRegistry.register(R.layout.item_add_emotion)
                .type("CUSTOM_ADD_EMOTION")
                .holder { view -> CustomEmotionAddViewHolder(view, bindingComponent, AddEmojiCallback(this)) }
                .singleItem()
        )

        // 配置 GridLayoutManager 使其每行显示 4 个表情
        recyclerView.layoutManager = GridLayoutManager(activity, 4).apply {
            spanSizeLookup = GridSpanSizeLookup()
        }

        // Moves only happen between two CustomEmotionViewHolder items of the same view type, so
        // the add tile never moves and nothing can be dropped onto it.
        val callback = SimpleItemTouchHelperCallback(object : OnItemMoveListener {
            override fun onItemMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                //类型不同时不允许移动
                if (source.itemViewType != target.itemViewType)
                    return false
                //判断item类型是否是CustomEmotionViewHolder
                if (source is CustomEmotionViewHolder
                    && target is CustomEmotionViewHolder
                ) {
                    val fromIndex = source.absoluteAdapterPosition
                    val toIndex = target.absoluteAdapterPosition
                    // 更新 items 的数据
                    synchronized(Any()) {
                        // Detaching the callback keeps the observable list from issuing its own
                        // change notifications for the remove and the insert. The single
                        // notifyItemMoved below stands in for them.
                        items.removeOnListChangedCallback(listChangedCallback)
                        val fromValue = items.removeAt(fromIndex)
                        items.add(toIndex, fromValue)  // 插入到目标位置
                        items.addOnListChangedCallback(listChangedCallback)
                    }
                    // Marks the order as changed, so leaving sort mode sends the new order through
                    // sortEmojis.
                    viewModel.setMutableSorted(true)
                    multiTypeAdapter.notifyItemMoved(fromIndex, toIndex)
                    return true
                }
                return false
            }
        })

        itemTouchHelper = ItemTouchHelper(callback).apply {
            attachToRecyclerView(recyclerView)
        }

        recyclerView.apply {
            addItemDecoration(GridItemDecoration(4, DimensionUtils.dpToPx(4)))
            setClipToPadding(false)
            setClipChildren(false)
            setBackgroundColor(ThemeManager.getInstance().backgroundColor)
            itemAnimator?.moveDuration = 250L
            itemAnimator?.addDuration = 120L
            itemAnimator?.removeDuration = 120L

            // Bottom padding is 60dp plus the system bottom inset, so the last row can scroll
            // clear of the bottom bar. clipToPadding is false, so items still draw inside that
            // padding while scrolling.
            doOnApplyWindowInsetsYCompat { rect ->
                setBottomInset(rect.bottom)
                val baseTopPadding = DimensionUtils.dpToPx(6)
                val dpToPx = DimensionUtils.dpToPx(60)
                recyclerView.setPadding(
                    DimensionUtils.dpToPx(6),
                    baseTopPadding,
                    DimensionUtils.dpToPx(6),
                    dpToPx + bottomInset
                )
            }

        }

        // Tied to the view lifecycle, so collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect(EventCollector(this@ImageListFragment))
        }
    }

    // 所有条目都占一格
    private class GridSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        /**
         * With four spans per row, a span size of 1 gives four cells per row, the add tile
         * included.
         */
        override fun getSpanSize(position: Int): Int = 1
    }

    /*选择图片回调 */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with data and the matching request code starts an upload of the
        // returned path list.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == 0xF55) {
                val imageUrls = data.getStringArrayListExtra("PICKED_PHOTO_PATHS")
                viewModel.uploadEmojis(imageUrls!!)
            }
        }
    }

    //摆放bar
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered against viewLifecycleOwner, so the menu item is removed when the view is
        // destroyed.
        requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner)

        // The bottom bar is only added when the root view is a FrameLayout; otherwise the method
        // returns before the bar exists.
        val root = view as? FrameLayout ?: return
        val compose = ComposeView(requireContext()).apply { setContent { this@ImageListFragment.Content() } }
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.BOTTOM }
        // selectedCount is still 0 here, so the following updateSelectionState call starts the bar
        // hidden.
        root.addView(compose, lp)
        //初始化状态(隐藏 bar)
        updateSelectionState()
    }

    // 写 API 给子项调用
    fun setSelectedCount(count: Int) {
        // A non-zero count switches the sort-mode menu title and shows the bar. For example,
        // setSelectedCount(3) shows them and setSelectedCount(0) hides them again.
        setMenuShown(count > 0)
        selectedCount = count
        updateSelectionState()
    }

    /**
     * Does nothing when no holder is bound at that position, for example when it is scrolled off
     * screen.
     */
    fun startDragAtPosition(position: Int) {
        recyclerView.findViewHolderForAdapterPosition(position)?.let { startDrag(it) }
    }

    fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        // Drags are ignored outside sort mode. Starting one also switches the menu title, just as
        // a selection would.
        if (isSortMode) {
            setMenuShown(true)
            itemTouchHelper.startDrag(viewHolder)
        }
    }

    override fun loadPage(refresh: Boolean, page: Int): Observable<List<HolderItem>?> {
        // page and refresh are ignored, so every call fetches the full custom list on the io
        // scheduler. intValue is taken from isSortMode at mapping time, so fresh items match the
        // current mode.
        return ApiManager.instance().getEmojiPictures("custom")
            .subscribeOn(rx.schedulers.Schedulers.io())
            .map { rawList ->
                rawList.map { emojiMeme ->
                    HolderItem.newBuilder()
                        .url(emojiMeme.url)
                        .id(emojiMeme.id)
                        .entityType("CUSTOM_EMOTION")
                        .intValue(if (isSortMode) 1 else 0)
                        .build()
                }

            }
    }

    override fun showEmptyView() {
        UserActionHelper.showEmptyState(this, 9, emptyList())
    }
    //处理数据
    override fun onPageLoaded(
        refresh: Boolean,
        newList: List<HolderItem>?
    ): Boolean {
        // Evaluated before removeDuplicateUrls adds to seenUrls, so it is true only when an
        // earlier load has already accepted items.
        val anyNew = if (newList != null && seenUrls.isNotEmpty()) true else false
        val accepted = removeDuplicateUrls(newList.orEmpty())
        if (refresh) {
            runOnItemsChanged {
                // On a first load, items are inserted at 0. On later refreshes they go in at 1,
                // after the existing add tile. For example, items [add, A, B] with a new C become
                // [add, C, A, B].
                items.addAll(if(anyNew) 1 else 0,accepted)
            }
            // 只有当列表不在顶部时才移动到顶部
            if (!ContextUtils.isScrolledToTop(recyclerView)) {
                recyclerView.smoothScrollToPosition(0)
            }
        } else {
            items.addAll(accepted)
        }
        //移动view到头部
        items.removeAll { it.entityType == "CUSTOM_ADD_EMOTION" }
        // Removing every add tile and inserting one at 0 leaves exactly one, always first,
        // whatever the branch above did.
        items.add(0, HolderItem.newBuilder().entityType("CUSTOM_ADD_EMOTION").build())

        // When the add tile is the only item, a hint toast is shown and false is returned, which
        // skips updateEmptyState.
        if (items.size == 1 && items[0].entityType == "CUSTOM_ADD_EMOTION") {
            showToast("你还没有添加表情，点击添加", 0)
            return false
        }

        updateEmptyState()
        return true
    }
    //更新菜单状态
    private fun setMenuShown(isShow : Boolean) {
        this.isMenuShown = isShow
        // Rebuilding the menu makes onCreateMenu choose the title again.
        requireActivity().invalidateOptionsMenu()
    }


    private fun removeDuplicateUrls(newList: List<HolderItem>): MutableList<HolderItem> {
        val result = mutableListOf<HolderItem>()
        for (item in newList) {
            // Items without a URL share one key, so only the first of them is kept.
            val url = item.url ?: ""
            // Set.add returns false for a URL already present, which drops duplicates both within
            // one page and across pages.
            if (seenUrls.add(url)) {
                result.add(item)
            }
        }
        return result
    }

    /**
     * Deletes the items whose URL is in selectedUrls. Their positions follow list order, because
     * the filter walks items from the start.
     */
    private fun commitOrder() {
        // 找到所有选中项
        val selectedItemsToDelete = items.filter { item ->
            selectedUrls.contains(item.url)
        }

        // 计算选中项的位置
        val positions = selectedItemsToDelete.mapNotNull { item ->
            val position = items.indexOf(item)
            // indexOf returns the first equal item, so two equal entries would both map to the
            // same position.
            if (position != -1) position else null
        }
        // 提交删除请求
        viewModel.setMutablePositions(positions)
        // For selected items at indices 2 and 5, positions is [2, 5] and the request carries those
        // two items' ids joined by a comma.
        val selectionIds = positions.joinToString(",") { index ->
            items[index].id.toString() }
        viewModel.deleteEmojis(selectionIds)
    }
}
