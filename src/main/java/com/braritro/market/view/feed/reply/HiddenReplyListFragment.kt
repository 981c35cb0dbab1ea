/*
 * Shows a paged list of feed replies under a toolbar header, with one view holder type drawing
 * each reply. onCreateView nests the list view from EntityListFragment inside the header layout.
 * onActivityCreated sets up dividers, background, adapter binding and a reply subscription tied to
 * the lifecycle, and onViewCreated styles the toolbar. Pages come from loadPage, which reads the
 * feed id and list type that newInstance stored in the arguments and picks one of two API calls.
 */
package com.braritro.market.view.feed.reply

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.FeedReplyDetailHeaderBinding
import com.braritro.market.extend.ContextUtils
import com.braritro.market.extend.doOnDestroy
import com.braritro.market.manager.ApiManager
import com.braritro.market.media3.LivePhotoControlViewModel
import com.braritro.market.model.Entity
import com.braritro.market.model.FeedReply
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.cardlist.divider.CardDividerConfig
import com.braritro.market.view.feed.reply.viewModel.ReplyV13ViewModel
import com.braritro.market.viewholder.MultiFeedReplyViewHolder
import decoration.SpanSizeProvider
import itemtype.ItemTypeRegistry
import rx.Observable

class HiddenReplyListFragment : EntityListFragment() {

    /**
     * Both view models are looked up in the store of the owner ContextUtils returns, not this
     * fragment's, and both are handed to every reply view holder.
     */
    private val livePhotoViewModel by viewModels<LivePhotoControlViewModel>(
        ownerProducer = { ContextUtils.getViewModelStoreOwner(this) }
    )

    private val replyViewModel by viewModels<ReplyV13ViewModel>(
        ownerProducer = { ContextUtils.getViewModelStoreOwner(this) }
    )

    /**
     * Assigned in onCreateView; being lateinit, any read before that throws.
     */
    private lateinit var binding: FeedReplyDetailHeaderBinding

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Returns no divider at every position, ignoring the default the lookup offers.
        spanSizeLookup.setSpanSizeProvider(object : SpanSizeProvider {
            override fun getDividerConfig(
                position: Int,
                current: Any,
                default: CardDividerConfig
            ): CardDividerConfig {
                return CardDividerConfig.none()
            }
        })
        recyclerView.setPadding(0, 0, 0, 0)
        recyclerView.background = ColorDrawable(ThemeManager.getInstance().backgroundColor)

        // Only items that are FeedReply match this registration.
        adapter.bind(ItemTypeRegistry.layout(R.layout.multi_feed_reply_item).viewHolder {
            MultiFeedReplyViewHolder(it, eventListener, replyViewModel, livePhotoViewModel)
        }.predicate { it is FeedReply }.build())

        // Subscribed here and unsubscribed by the destroy callback below, so each subscribe is
        // paired with one unsubscribe.
        val replySubscriber = ReplySubscriber(replyTarget, "") { _, _ -> }
        replySubscriber.subscribe()
        lifecycle.doOnDestroy {
            replySubscriber.unsubscribe()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The parent's list view goes inside the header layout's container, so the returned root
        // holds toolbar and list together; binding must be set here before onViewCreated reads it.
        val superView = super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(inflater, R.layout.feed_reply_detail_header, container, false)
        binding.container.addView(superView)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tinted with the accent colour through SRC_IN, the same colour as the title text.
        val upArrow = ResourceUtils.getDrawable(activity, R.drawable.ic_toolbar_back)
        upArrow.setColorFilter(
            ThemeManager.getInstance().accentColor,
            PorterDuff.Mode.SRC_IN
        )
        binding.toolbar.setTitleTextColor(ThemeManager.getInstance().accentColor)
        binding.toolbar.navigationIcon = upArrow
        // Finishes the host activity; if the fragment is detached, activity is null and the click
        // does nothing.
        binding.toolbar.setNavigationOnClickListener {
            val activity: Activity? = this@HiddenReplyListFragment.activity
            activity?.finish()
        }
        binding.toolbar.title = "隐藏的回复"
        binding.divider.visibility = View.GONE
    }

    /**
     * A refresh anchors on the first shown entity id and a later page on the last, leaving the
     * other null; e.g. isRefresh=false with last entity id "42" sends firstId=null, lastId="42".
     */
    override fun loadPage(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        val id = arguments?.getString("KEY_ID")
        val type = arguments?.getString("KEY_LIST_TYPE")
        val firstId = if (isRefresh) findFirstEntity()?.entityId else null
        val lastId = if (!isRefresh) findLastEntity()?.entityId else null
        // A missing or empty list type selects the untyped call; any other value goes to the typed
        // call.
        if (type == null || type.isEmpty()) {
            return ApiManager.getInstance()
                .getFeedReplies(id, page, firstId, lastId)
                .compose(RxSchedulers.ioToMain())
        } else {
            return ApiManager.getInstance()
                .getFeedRepliesByType(id, type, "feed", page, firstId, lastId, 4, 0)
                .compose(RxSchedulers.ioToMain())
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(feedId: String, listType: String): HiddenReplyListFragment {
            val fragment = HiddenReplyListFragment()
            val args = Bundle()
            args.putString("KEY_ID", feedId)
            args.putString("KEY_LIST_TYPE", listType)
            fragment.arguments = args
            return fragment
        }
    }
}
