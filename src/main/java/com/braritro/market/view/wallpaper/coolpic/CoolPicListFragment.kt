/*
 * Shows picture feeds as a vertical list that snaps one full item at a time, each bound by a
 * CoolPicDetailViewHolder from the feeds list. The view is built in code. Once it exists, the feed
 * named by KEY_FEED_ID is fetched and appended, and the adapter is told of that one insertion.
 */
package com.braritro.market.view.wallpaper.coolpic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Feed
import com.braritro.market.util.RxUtils
import com.braritro.market.widget.ToastUtils2

/**
 * The picture feeds of the page, one screen each (CoolPicDetailViewHolder); starts with the feed
 * of KEY_FEED_ID, loaded from the API.
 */
class CoolPicListFragment : Fragment() {

    companion object {
        const val KEY_FEED_ID = "KEY_FEED_ID"
    }

    /** The feed and its picture shown last; an empty id when none is yet. */
    var feedPair: Pair<String, Int> = Pair("", 0)
    var feedId: String = ""
    /** Whether the bars over the picture show. */
    var isOverlayVisible = true
    val feeds = ArrayList<Feed>()
    /**
     * Set in onCreateView; the fetch callback in onViewCreated relies on it already holding the
     * list.
     */
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        // The snap helper makes a fling stop on a single item, so the list pages feed by feed.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView.adapter = object : RecyclerView.Adapter<CoolPicDetailViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CoolPicDetailViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_coolpic_detail, parent, false),
                FragmentBindingComponent(this@CoolPicListFragment), null)

            override fun onBindViewHolder(holder: CoolPicDetailViewHolder, position: Int) = holder.bindTo(feeds[position])

            override fun getItemCount() = feeds.size
        }
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no feed id in the arguments nothing is requested, and the list stays empty.
        val id = requireArguments().getString(KEY_FEED_ID) ?: return
        DataManager.getInstance().getFeedDetail(id)
            .compose(RxUtils.applyIOSchedulers())
            .map(RxUtils.checkResult())
            .subscribe({
                // A result with no data adds nothing; otherwise the feed goes to the end and only
                // that new position is announced.
                feeds.add(it.data ?: return@subscribe)
                recyclerView.adapter?.notifyItemInserted(feeds.size - 1)
            }, { ToastUtils2.showError(context, it) })
    }
}
