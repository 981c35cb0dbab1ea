/*
 * Builds a topic page whose list holds one header item followed by the topic's feeds. The header
 * holder is chosen once, by whether the topic has tag pictures, and both holders share the
 * fragment's view model and presenter. Feed pages are requested by topic title, a cursor from the
 * feeds already shown and a list type derived from the view model. Changing the order or the list
 * type drops the feeds and reloads while keeping the header.
 */
package com.braritro.market.view.topic

import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.model.HolderItem
import com.braritro.market.model.Topic
import com.braritro.market.util.RxUtils
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.viewholder.FeedViewHolder
import com.braritro.market.widget.ToastUtils
import adapter.EntityItemFactory
import rx.Observable

/**
 * The newer topic page: the topic's header (a phone topic's picture bar, else the cover, follow,
 * tabs and order) over the feeds tagged with it, in the chosen list type and order.
 */
class RecommendTopicFragment : EntityListFragment(), TopicView {

    companion object {
        private const val EXTRA_TOPIC = "extra_topic"

        @JvmStatic
        fun newInstance(topic: Topic) = RecommendTopicFragment().apply {
            arguments = Bundle().apply { putParcelable(EXTRA_TOPIC, topic) }
        }
    }

    val topic: Topic by lazy { requireArguments().getParcelable<Topic>(EXTRA_TOPIC)!! }
    val viewModel by lazy { TopicViewModel(topic) }
    val presenter by lazy { TopicViewPresenter(topic.title.orEmpty(), this) }
    /**
     * A marker item, matched by identity, that stands for the header row in dataList.
     */
    private val header = HolderItem.newBuilder().entityType("topicHeader").build()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val component = FragmentBindingComponent(this)
        val phone = !topic.tagPics.isNullOrEmpty()
        entityAdapter.register(
            EntityItemFactory.newBuilder(if (phone) MobileBarHeaderViewHolder.LAYOUT_ID else R.layout.item_topic_header_v8)
                .filter { it === header }
                .holder {
                    if (phone) MobileBarHeaderViewHolder(it, component, viewModel, presenter)
                    else NormalTopicHeaderViewHolder(it, component, viewModel, presenter)
                }
                .build()
        )
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.item_feed_base)
                .filter { it is Feed }
                .holder { FeedViewHolder(it, component, null) }
                .build()
        )
        // Adds the header only into an empty list, so it is not doubled.
        if (dataList.isEmpty()) dataList.add(header)
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        val feeds = dataList.filterIsInstance<Feed>()
        // The live list type is passed as is; any other gives way to the chosen order's type, so
        // orderType 1 uses FilterArgs entry 1's listType.
        val listType = if (viewModel.listType == TopicViewPresenter.LIST_TYPE_LIVE) viewModel.listType
        else TopicViewPresenter.FilterArgs.values()[viewModel.orderType].listType
        // A refresh sends the first feed's id to fetch newer items, a next page sends the last
        // feed's id, and with no feeds both are null.
        return DataManager.getInstance().getTagFeedList(topic.title, page,
            if (isRefresh) feeds.firstOrNull()?.id else null, if (isRefresh) null else feeds.lastOrNull()?.id, listType)
            .map(RxUtils.checkResultToData<List<Entity>>())
    }

    /** A page of feeds goes under the header. */
    override fun onRequestResponse(isRefresh: Boolean, data: List<Entity>?): Boolean {
        // The header comes out before the base class merges the page and goes back at index 0
        // after, so the merge sees only feeds and the header stays first.
        dataList.remove(header)
        val shown = super.onRequestResponse(isRefresh, data)
        dataList.add(0, header)
        updateContentUI()
        return shown
    }

    override fun showOrderMenu(target: View) {
        val menu = PopupMenu(requireContext(), target)
        for (args in TopicViewPresenter.FilterArgs.values()) menu.menu.add(0, args.validId(), args.ordinal, args.textId)
        menu.setOnMenuItemClickListener { item ->
            viewModel.orderType = item.itemId - 100
            reloadFeeds()
            true
        }
        menu.show()
    }

    override fun onListTypeChange(listType: String) {
        viewModel.listType = listType
        reloadFeeds()
    }

    override fun onFollowTagResult(isFollowTag: Boolean, error: Throwable?) {
        viewModel.followState = isFollowTag
        if (error != null) ToastUtils.showError(activity, error)
    }

    private fun reloadFeeds() {
        dataList.removeAll { it is Feed }
        reloadData()
    }
}
