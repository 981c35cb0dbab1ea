/*
 * The whole list arrives in one refresh. fetchFeed's Feed is mapped into a header, its
 * GoodsListItem rows and an add placeholder, and each has its own registered factory. delList is
 * shared with the goods rows, which check and uncheck goods in it; the menu reads its size, and
 * every refresh empties it. Dragging reorders dataList and sends the full order on drop. Deleting
 * sends the checked ids one by one and then reloads.
 */
package com.braritro.market.view.goodsList

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import adapter.EntityItemFactory
import com.braritro.market.R
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.model.GoodsListItem
import com.braritro.market.model.HolderItem
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.center.DragCallback
import com.braritro.market.widget.ToastUtils2
import drag.ItemDragListener
import rx.Observable

/**
 * The editing of a goods list (a ranking of the user's, KEY_ID): its header (cover, title and
 * description, edited in GoodsListEditDialog), its goods (dragged by their picture to reorder,
 * checked to be deleted with the menu's delete) and the row that adds a goods. The menu's save
 * sends the edited header.
 */
class GoodGoodsEditListFragment : EntityListFragment(), DragCallback {
    /**
     * A HashSet, so a goods counts once however often it is checked. It relies on GoodsListItem's
     * equals and hashCode.
     */
    private val delList = HashSet<GoodsListItem>()
    /**
     * Holds the header's edited title, message and cover, which saveHeader reads back.
     */
    internal val detailViewModel = GoodsListDetailViewModel()
    /**
     * Set inside the request's map, before the rows that need it are built.
     */
    private var feed: Feed? = null
    private lateinit var touchHelper: ItemTouchHelper

    /**
     * A missing argument becomes the empty id.
     */
    private val feedId: String get() = requireArguments().getString(KEY_ID).orEmpty()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Load-more is off, so no request is made for a second page.
        setLoadMoreEnable(false)
        setHasOptionsMenu(true)
        entityAdapter.register(EntityItemFactory.newBuilder(GoodsListEditHeaderViewHolder.getLayoutId())
            .filter { it is Feed }
            .holder { GoodsListEditHeaderViewHolder(detailViewModel, it, component, null) }
            .build())
        entityAdapter.register(EntityItemFactory.newBuilder(R.layout.item_edit_goods)
            .filter { it is GoodsListItem }
            .holder { GoodsListEditViewHolder(it, component, this, delList) }
            .build())
        // feed!! relies on the add row appearing only in lists that onCreateRequest built, and
        // that map sets feed first.
        entityAdapter.register(EntityItemFactory.newBuilder(R.layout.item_good_goods_add)
            .filter { it is HolderItem && it.entityType == TYPE_ADD }
            .holder { ItemGoodGoodsAddViewHolder(feed!!, it, component, null) }
            .build())
        // Drags start only through onDragDown, because long press is disabled in DragHelper.
        touchHelper = ItemTouchHelper(DragHelper())
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>>? {
        // Returns null for load-more: there is no second page.
        if (!isRefresh) return null
        // The cast throws inside the stream if the entity is not a Feed, which sends the load to
        // its error path.
        return ApiManager.getInstance().fetchFeed(feedId, null, null, null, null).map { entity ->
            val feed = entity as Feed
            this.feed = feed
            // A feed with 3 goods gives 5 entries: header, 3 goods, add row. A null goods list
            // gives just the header and the add row.
            listOf<Entity>(feed) + feed.goodsListItemNew.orEmpty().filterIsInstance<GoodsListItem>() +
                HolderItem.newBuilder().entityType(TYPE_ADD).build()
        }
    }

    /** A load shows the list as the server has it now. */
    override fun onRequestResponse(isRefresh: Boolean, data: List<Entity>?): Boolean {
        // A refresh replaces the rows instead of appending to them. It also drops checks on goods
        // that may no longer exist.
        if (isRefresh) {
            dataList.clear()
            delList.clear()
        }
        return super.onRequestResponse(isRefresh, data)
    }

    /** Shows the selection again (the rows and the menu's count); before the first load, loads. */
    override fun reloadData() {
        // Before the first load there is nothing to redraw, so this loads as usual.
        if (!isDataLoaded) return super.reloadData()
        // Posted, because RecyclerView throws if the adapter is notified while it is computing a
        // layout or scrolling.
        recyclerView.post { entityAdapter.notifyDataSetChanged() }
        // Rebuilds the menu, so the delete title's count and its enabled state follow delList.
        activity?.invalidateOptionsMenu()
    }

    /** Loads the list from the server again (after a goods was added or deleted). */
    fun refreshList() = super.reloadData()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // With 2 goods checked, the title is formatted with 2 and the item is enabled; with none,
        // it is disabled.
        menu.add(Menu.NONE, R.id.action_delete_goods, 0, getString(R.string.goods_list_delete, delList.size))
            .setEnabled(delList.isNotEmpty()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(Menu.NONE, R.id.action_save_goods_list, 1, R.string.goods_list_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete_goods -> deleteSelected()
            R.id.action_save_goods_list -> saveHeader()
            else -> return super.onOptionsItemSelected(item)
        }
        // Both menu items count as handled; only other ids go to super.
        return true
    }

    private fun deleteSelected() {
        // Checked goods without an id are skipped.
        val ids = delList.mapNotNull { it.id }
        // concatMap sends the deletions one at a time, and toList waits for all of them. A failure
        // stops the rest. Both paths reload, so the rows show what the server kept.
        Observable.from(ids).concatMap { ApiManager.getInstance().deleteGoods(feedId, it) }.toList()
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<List<String>>() {
                override fun onError(e: Throwable) {
                    ToastUtils2.showError(requireContext(), e)
                    refreshList()
                }

                override fun onNext(t: List<String>) {
                    refreshList()
                }
            })
    }

    /** Sends the title, description and cover of the header's edits with the list's other settings. */
    private fun saveHeader() {
        // Before the first load there is no feed, and the tap does nothing.
        val feed = feed ?: return
        val info = feed.goodsListInfo
        // When the feed has no goodsListInfo, voting defaults to 1 and the top limit to 10.
        ApiManager.getInstance().editRanking(feedId, detailViewModel.getTitle(), detailViewModel.getMessage(),
            detailViewModel.getExtraPic(), 0, 1, feed.tags, info?.isOpenVote ?: 1, info?.topLimit ?: 10)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<String>() {
                override fun onError(e: Throwable) = ToastUtils2.showError(requireContext(), e)

                // On success only a toast shows; the list is not reloaded.
                override fun onNext(t: String) = ToastUtils2.show(requireContext(), R.string.goods_list_saved)
            })
    }

    /** The cover picked for the header (SettingsRouter, request 433) is uploaded by the header's row. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data URI is dropped before its codes are even checked.
        val uri = data?.data ?: return
        // Assumes the header is at adapter position 0. If that row is not laid out, no holder is
        // found and the cover is ignored.
        if (requestCode != REQUEST_COVER || resultCode != Activity.RESULT_OK) return
        (recyclerView.findViewHolderForAdapterPosition(0) as? GoodsListEditHeaderViewHolder)?.setCoverUrl(uri.toString())
    }

    /**
     * Called when a row reports a touch on its drag handle; the helper then drags that holder.
     */
    override fun onDragDown(view: View, holder: RecyclerView.ViewHolder) = touchHelper.startDrag(holder)

    override fun onDragUp(view: View, holder: RecyclerView.ViewHolder) {
    }

    override fun onItemMoveEnd(position: Int, holder: RecyclerView.ViewHolder) {
    }

    /** A goods dropped in its new place: the list's order is saved. */
    override fun onItemDrop(position: Int, holder: RecyclerView.ViewHolder) {
        // The order is the comma-joined ids of the goods in dataList's current order, for example
        // "7,3,9"; the header and add row are left out. On error a toast shows, but dataList keeps
        // the new order.
        val ids = dataList.filterIsInstance<GoodsListItem>().mapNotNull { it.id }.joinToString(",")
        ApiManager.getInstance().sortGoods(feedId, ids).compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<String>() {
                override fun onError(e: Throwable) = ToastUtils2.showError(requireContext(), e)
            })
    }

    /** Moves goods rows up and down among the goods (not past the header or the add row). */
    private inner class DragHelper : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun isLongPressDragEnabled() = false

        /**
         * The header and the add row get no movement flags, so they cannot be picked up.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
            if (viewHolder is GoodsListEditViewHolder) super.getMovementFlags(recyclerView, viewHolder) else 0

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Refusing targets that are not goods keeps every goods between the header and the add
            // row.
            if (target !is GoodsListEditViewHolder) return false
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            // Moving from 3 to 1 removes the entry at index 3 and inserts it at index 1, shifting
            // the rows between down by one.
            dataList.add(to, dataList.removeAt(from))
            return true
        }

        /**
         * The swipe directions are 0, so this is never reached.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // Rows that implement ItemDragListener are told when their drag starts.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) (viewHolder as? ItemDragListener)?.onDragStart()
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // Called when the drag is over, with the row's final adapter position.
            super.clearView(recyclerView, viewHolder)
            (viewHolder as? ItemDragListener)?.onDragEnd(viewHolder.bindingAdapterPosition)
        }
    }

    companion object {
        const val KEY_ID = "goods_list_id"
        const val REQUEST_COVER = 433
        /**
         * Marks the placeholder HolderItem that the add row's factory matches.
         */
        private const val TYPE_ADD = "ADD_GOODS"

        fun newInstance(id: String) = GoodGoodsEditListFragment().apply { arguments = Bundle().apply { putString(KEY_ID, id) } }
    }
}
