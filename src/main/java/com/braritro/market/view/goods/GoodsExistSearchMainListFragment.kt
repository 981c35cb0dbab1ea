/*
 * Shows a single suggestion card, a DataItem of type 1, built from the names that
 * GoodsExistManager loads. When the activity is created, the fragment turns off refresh and
 * paging, registers a factory for that card, and calls updateExistItems to insert, rebind or drop
 * it. Each ActionHolder receives the same existNames, pageIndex and filterFlag objects that this
 * fragment mutates. The clear button and a long press on etIgnoreName wipe the stored names, the
 * filter button toggles filterFlag, and each action reloads the card.
 */
package com.braritro.market.view.goods

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.model.DataItem
import com.braritro.market.model.Entity
import com.braritro.market.view.cardlist.EntityListFragment
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import adapter.EntityItemFactory
import com.braritro.market.viewholder.OnItemClickListener
import rx.Observable

class GoodsExistSearchMainListFragment : EntityListFragment() {

    /**
     * Every holder gets this same list instance, so it is refilled in place; assigning a new list
     * would leave holders reading the old one.
     */
    private val existNames = ArrayList<String>()
    private val pageIndex = AtomicInteger(1)
    private val filterFlag = AtomicBoolean(false)

    companion object {
        @JvmStatic
        fun newInstance(): GoodsExistSearchMainListFragment {
            return GoodsExistSearchMainListFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setEmptyData("", 0)

        setRefreshEnable(false)
        setLoadMoreEnable(false)

        // Matches only the type-1 DataItem that updateExistItems adds or removes.
        entityAdapter.register(EntityItemFactory.newBuilder(R.layout.goods_exist_item_suggest)
                .filter { entity -> entity is DataItem && entity.itemType == 1 }
                .holder {
                    ActionHolder(it, existNames, pageIndex, filterFlag, object : OnItemClickListener() {
                        override fun onItemClick(holder: RecyclerView.ViewHolder, view: View) {
                            when (view.id) {
                                R.id.btnClear -> {
                                    GoodsExistManager.clear()
                                    updateExistItems()
                                }
                                R.id.btnFilter -> {
                                    // Flips the flag, for example from false to true;
                                    // updateExistItems then rebinds the card if any names remain.
                                    filterFlag.set(!filterFlag.get())
                                    updateExistItems()
                                }
                            }
                        }

                        override fun onItemLongClick(holder: RecyclerView.ViewHolder, view: View): Boolean {
                            when (view.id) {
                                R.id.etIgnoreName -> {
                                    GoodsExistManager.clear()
                                    updateExistItems()
                                }
                            }
                            // The return value comes from the base listener whatever the view id.
                            return super.onItemLongClick(holder, view)
                        }
                    }) {
                        // requireActivity throws if the fragment is detached; hosts other than
                        // GoodsExistSearchActivity ignore the value.
                        val activity = requireActivity()
                        if (activity is GoodsExistSearchActivity) {
                            activity.updateKeywords(it)
                        }
                    }
                }
                .build())

        updateExistItems()
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>>? {
        // Nothing is fetched here; the list holds only what updateExistItems puts in, which is why
        // refresh and load-more are off. The type-1 item has no id, so a page never replaces it.
        return null
    }

    // Reloads the saved names; the item of type 1 shows them and is removed when there are none.
    fun updateExistItems() {
        existNames.clear()
        existNames.addAll(GoodsExistManager.loadNames())

        if (existNames.isEmpty()) {
            val index = dataList.indexOfFirst { item -> item is DataItem && item.itemType == 1 }
            if (index != -1) {
                dataList.removeAt(index)
            }
        } else {
            val index = dataList.indexOfFirst { item -> item is DataItem && item.itemType == 1 }
            if (index == -1) {
                // This add runs only when no card is found, so the list never holds more than one.
                dataList.add(DataItem(1))
            } else {
                entityAdapter.notifyItemChanged(index)
            }
        }

        // Runs on every path, including when nothing was removed or added.
        updateContentUI()
    }
}
