package com.braritro.market.view.base.asynclist

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingComponent
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.view.base.refresh.RefreshRecyclerFragment
import com.braritro.market.widget.multitype.MultiTypeAdapter
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * A list of a few pages of items of several kinds (a MultiTypeAdapter over items): loadPage loads a
 * page, onPageLoaded puts it into items; the adapter follows each change of items.
 */
abstract class ShortAsyncListFragment<T : Any> : RefreshRecyclerFragment() {

    val items = ObservableArrayList<T>()

    val multiTypeAdapter by lazy { MultiTypeAdapter(items) }

    val bindingComponent: DataBindingComponent by lazy { FragmentBindingComponent(this) }

    private var page = 1
    private var loading: Subscription? = null

    /** Tells the adapter of each change of items. */
    val listChangedCallback = object : ObservableList.OnListChangedCallback<ObservableList<T>>() {
        override fun onChanged(sender: ObservableList<T>) = multiTypeAdapter.notifyDataSetChanged()

        override fun onItemRangeChanged(sender: ObservableList<T>, positionStart: Int, itemCount: Int) =
            multiTypeAdapter.notifyItemRangeChanged(positionStart, itemCount)

        override fun onItemRangeInserted(sender: ObservableList<T>, positionStart: Int, itemCount: Int) =
            multiTypeAdapter.notifyItemRangeInserted(positionStart, itemCount)

        override fun onItemRangeMoved(sender: ObservableList<T>, fromPosition: Int, toPosition: Int, itemCount: Int) =
            multiTypeAdapter.notifyDataSetChanged()

        override fun onItemRangeRemoved(sender: ObservableList<T>, positionStart: Int, itemCount: Int) =
            multiTypeAdapter.notifyItemRangeRemoved(positionStart, itemCount)
    }

    abstract fun loadPage(refresh: Boolean, page: Int): Observable<List<T>?>

    /** Puts a loaded page into items; false when the list has nothing to show. */
    abstract fun onPageLoaded(refresh: Boolean, newList: List<T>?): Boolean

    open fun showEmptyView() {
        setEmptyData("没有内容", 0)
    }

    /** Changes items in one go: the adapter is told once, afterwards. */
    fun runOnItemsChanged(block: () -> Unit) {
        items.removeOnListChangedCallback(listChangedCallback)
        try {
            block()
        } finally {
            items.addOnListChangedCallback(listChangedCallback)
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    /** Shows the list, or the empty view when it has no items. */
    fun updateEmptyState() {
        if (items.isEmpty()) showEmptyView()
        updateContentUI()
    }

    override fun shouldShowList(): Boolean = items.isNotEmpty()

    fun showToast(text: CharSequence, duration: Int) {
        context?.let { Toast.makeText(it, text, duration).show() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        items.addOnListChangedCallback(listChangedCallback)
        setAdapter(multiTypeAdapter)
        if (items.isEmpty()) load(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    public override fun onRefresh() = load(true)

    override fun onLoadMore() = load(false)

    private fun load(refresh: Boolean) {
        loading?.unsubscribe()
        val next = if (refresh) 1 else page + 1
        setLoadingState(refresh, !refresh)
        loading = loadPage(refresh, next)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                setLoadingState(false, false)
                page = next
                val shown = onPageLoaded(refresh, list)
                // A short list: a page that brought nothing is the last.
                setHasMore(!list.isNullOrEmpty())
                if (!shown) updateContentUI()
            }, { error ->
                setLoadingState(false, false)
                setHasMore(false)
                context?.let { com.braritro.market.widget.ToastUtils.showError(it, error) }
                updateContentUI()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        loading?.unsubscribe()
    }
}
