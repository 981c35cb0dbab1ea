/*
 * Shows the folded replies of one feed as a paged, refreshable list and keeps that list in step
 * with reply, delete, block and user-block events from EventBus. onCreate reads the feed id and
 * installs FeedBolckListContract, which asks DataManager for each page bounded by the first and
 * last FeedReply ids in the list. onRequestResponse appends each page. The list mixes HolderItem
 * headers with FeedReply rows. The event handlers rewrite that shared data list in place,
 * replacing a parent block with a rebuilt copy whenever one of its nested replies changes.
 */
package com.braritro.market.view.feed.folded;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.databinding.ItemFeedReplyMeBinding;
import com.braritro.market.databinding.ItemFeedTitleBinding;
import com.braritro.market.event.FeedReplyBlockEvent;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.event.UserBlockedEvent;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.HolderItem;
import com.braritro.market.model.UserProfile;
import com.braritro.market.network.Result;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.view.base.asynclist.SimpleAsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.GenericBindHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.viewholder.MultiFeedReplyViewHolder;
import com.braritro.market.widget.Toast;
import com.braritro.market.widget.decoration.ItemDecorations;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class ReplyBlockListFragment extends SimpleAsyncListFragment<Result<List<FeedReply>>, Entity>
        implements ReplyBlockListContract.View {

    /**
     * Entity type strings that getItemViewType maps to the title layout and the reply-me layout.
     */
    public static final String TYPE_COMMENT_COUNT = "comment_count";
    public static final String TYPE_REPLY_ME = "reply_me";


    /**
     * Argument key for the feed id; newInstance writes it and onCreate reads it back.
     */
    private static final String KEY_FEED = "FEED";
    private boolean isFirstLoad;
    /**
     * The feed this list belongs to; onFeedReply ignores replies for any other feed, and the
     * presenter requests pages for it.
     */
    private String feedId;

    public static ReplyBlockListFragment newInstance(String feed) {
        Bundle args = new Bundle();
        args.putString(KEY_FEED, feed);
        ReplyBlockListFragment fragment = new ReplyBlockListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setAutoUpdateContentUiOnDataChanged(true);
        setLayoutManager(new LinearLayoutManager(getActivity()));

        // Registers the same 1dp divider for each of the three row layouts and after the last row.
        RecyclerView.ItemDecoration itemDecoration = ItemDecorations.vertical(getActivity())
                .type(R.layout.item_feed_reply, R.drawable.divider_content_background_horizontal_1dp)
                .type(R.layout.item_feed_title, R.drawable.divider_content_background_horizontal_1dp)
                .type(R.layout.item_feed_reply_me, R.drawable.divider_content_background_horizontal_1dp)

                .last(R.drawable.divider_content_background_horizontal_1dp)
                .create();
        getRecyclerView().addItemDecoration(itemDecoration);
        // A zero change duration lets a rebuilt reply block, set back at the same index, swap in
        // without a change animation.
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getContentBackgroundColor());

        setRefreshEnable(true);
        setLoadMoreEnable(true);

        // Starts the first load here only if the fragment is currently marked visible to the user.
        if (getUserVisibleHint()) {
            initData();

        }
        // Registering here and unregistering in onDestroyView limits event delivery to the view's
        // lifetime, so the handlers can use the RecyclerView.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feed id has to be read before the presenter is built, since the presenter keeps it
        // for every request.
        feedId = getArguments().getString(KEY_FEED);
        setPresenter(new FeedBolckListContract(this, feedId));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Layout resource ids double as view types, so onCreateViewHolder can inflate the type
     * directly. The comment-count and "holder_title" entities share the title layout. An entity
     * whose type is null or unlisted throws.
     */
    @Override
    public int getItemViewType(int position) {
        Entity entity = getDataList().get(position);
        if (entity.getEntityType() != null) {
            switch (entity.getEntityType()) {
                case TYPE_COMMENT_COUNT:
                    return R.layout.item_feed_title;
                case "holder_title":
                    return R.layout.item_feed_title;
                case TYPE_REPLY_ME:
                    return R.layout.item_feed_reply_me;
                case "feed_reply":
                    return R.layout.item_feed_reply;
            }
        }
        throw new RuntimeException("unknown viewType");

    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GenericBindHolder holder;
        // Inflating viewType directly works only because every type returned by getItemViewType is
        // a layout id.
        View view = LayoutInflater.from(getActivity()).inflate(viewType, parent, false);
        switch (viewType) {

            // The holders' LAYOUT_ID constants equal the reply-me and title layouts, so these
            // cases line up with getItemViewType.
            case FeedReplyMeViewHolder.LAYOUT_ID:
                holder = new FeedReplyMeViewHolder(view, null);
                break;
            case FeedTitleViewHolder.LAYOUT_ID:
                holder = new FeedTitleViewHolder(view, null);
                break;
            case R.layout.item_feed_reply:
                holder = new MultiFeedReplyViewHolder(view, getComponent(), null);
                break;
            default:
                throw new RuntimeException("error viewType");
        }
        return holder;
    }

    /**
     * Appends a page that has data and reports that more may follow; a null or empty page returns
     * false, which stops loading more.
     */
    @Override
    protected boolean onRequestResponse(boolean isRefresh, Result<List<FeedReply>> response) {
        boolean hasNext = false;

        if (response.getData() != null && !response.getData().isEmpty()) {
            hasNext = true;
            getDataList().addAll(response.getData());
        }
        updateContentUI();
        return hasNext;
    }

    @Override
    protected void onRequestFailure(boolean isRefresh, Throwable throwable) {
        Toast.error(getActivity(), throwable);
    }

    /**
     * Skips leading HolderItem rows and returns the id of the first FeedReply, or null when the
     * list holds none, as before the first page arrives.
     */
    @Override
    public String findFirstItem() {
        List<Entity> feeds = getDataList();
        String id = null;
        for (int i = 0; i < feeds.size(); i++) {
            Entity entity = getDataList().get(i);
            if (entity instanceof FeedReply) {
                id = ((FeedReply) entity).getId();
                break;
            }
        }
        return id;
    }

    /**
     * Scans from the end, so for [header, reply a, reply b] it returns the id of b; null when no
     * FeedReply is present.
     */
    @Override
    public String findLastItem() {
        List<Entity> feeds = getDataList();
        String id = null;
        for (int i = feeds.size() - 1; i >= 0; i--) {
            Entity entity = getDataList().get(i);
            if (entity instanceof FeedReply) {
                id = ((FeedReply) entity).getId();
                break;
            }
        }
        return id;
    }

    /**
     * Acts only on replies to this feed, and only once the list has data. A reply whose parent
     * block is in the list is added to that block's nested rows. The block is rebuilt with its
     * count raised by one, and the list scrolls smoothly to it. A reply with no parent, or with no
     * matching block, is added at the end and the list jumps there.
     */
    @Subscribe
    public void onFeedReply(FeedReplyEvent event) {
        if (TextUtils.equals(event.getFeedReply().getFeedId(), feedId)) {
            FeedReply feedReply = event.getFeedReply();
            int replacePos = -1;
            if (!getDataList().isEmpty()) {
                if (feedReply.hasParentReply()) {
                    List<Entity> feeds = getDataList();
                    for (int i = 0; i < feeds.size(); i++) {
                        Entity entity = feeds.get(i);
                        if (entity instanceof FeedReply) {
                            FeedReply sourceBlock = (FeedReply) entity;
                            if (sourceBlock.getId().equals(feedReply.getParentReplyId())) {
                                replacePos = i;
                                List<FeedReply> replies = new ArrayList<>();
                                if (!CollectionUtils.isEmpty(sourceBlock.getReplyRows())) {
                                    replies.addAll(sourceBlock.getReplyRows());
                                }
                                replies.add(feedReply);
                                // For example, a parent with reply row count 3 becomes a block
                                // whose reply row count is 4.
                                sourceBlock = FeedReply.builder(sourceBlock)
                                        .setReplyRowsCount(sourceBlock.getReplyRowsCount() + 1)
                                        .setReplyRows(replies)
                                        .build();
                                // Writing the rebuilt block back at index i is what puts the
                                // change into the list the adapter shows.
                                getDataList().set(i, sourceBlock);
                            }
                        }
                    }
                }
                if (replacePos < 0) {
                    getDataList().add(feedReply);
                    getRecyclerView().scrollToPosition(getDataList().size() - 1);
                } else {
                    getRecyclerView().smoothScrollToPosition(replacePos);
                }
            }
        }
    }

    /**
     * Unlike onFeedReply, this does not check the feed id. A nested reply is removed from a copy
     * of its parent block's rows, and the block is rebuilt with its count lowered by one. A
     * top-level reply with a matching id is removed from the list itself.
     */
    @Subscribe
    public void onFeedReplyDelete(FeedReplyDeleteEvent event) {
        List<Entity> feeds = getDataList();
        FeedReply feedReply = event.getFeedReply();
        for (int i = 0; i < feeds.size(); i++) {
            Entity entity = feeds.get(i);
            if (entity instanceof FeedReply) {
                FeedReply sourceBlock = (FeedReply) entity;
                if (feedReply.hasParentReply()) {
                    if (sourceBlock.getId().equals(feedReply.getParentReplyId())) {
                        // The null check is tested again on every pass, so a block without reply
                        // rows skips the inner loop.
                        for (int j = 0; sourceBlock.getReplyRows() != null && j < sourceBlock.getReplyRows().size(); j++) {
                            if (sourceBlock.getReplyRows().get(j).getId().equals(feedReply.getId())) {
                                List<FeedReply> replies = new ArrayList<>();
                                if (!CollectionUtils.isEmpty(sourceBlock.getReplyRows())) {
                                    replies.addAll(sourceBlock.getReplyRows());
                                }
                                // Removing by index j is correct because the copy keeps the
                                // original row order.
                                replies.remove(j);
                                sourceBlock = FeedReply.builder(sourceBlock)
                                        .setReplyRowsCount(sourceBlock.getReplyRowsCount() - 1)
                                        .setReplyRows(replies)
                                        .build();
                                getDataList().set(i, sourceBlock);
                            }
                        }
                    }
                } else {
                    if (sourceBlock.getId().equals(feedReply.getId())) {
                        feeds.remove(i);
                    }
                }
            }
        }


        // Remove the leading holder items
        if (feeds.size() > 1 && feeds.get(1) instanceof HolderItem) {
            // This runs only when the second row is also a HolderItem, and then it strips every
            // leading HolderItem. For example, [header, header, reply] becomes [reply], while
            // [header, reply] stays as it is.
            while (!feeds.isEmpty() && feeds.get(0) instanceof HolderItem) {
                feeds.remove(0);
            }
        }
    }

    /**
     * Applies the same removal as onFeedReplyDelete to a blocked reply. A nested reply leaves its
     * parent block, which is rebuilt with its count lowered by one. A matching top-level reply
     * leaves the list. Leading headers are then trimmed by the same rule.
     */
    @Subscribe
    public void onFeedReplyBlock(FeedReplyBlockEvent event) {
        List<Entity> feeds = getDataList();
        FeedReply feedReply = event.getFeedReply();
        for (int i = 0; i < feeds.size(); i++) {
            Entity entity = feeds.get(i);
            if (entity instanceof FeedReply) {
                FeedReply sourceBlock = (FeedReply) entity;
                if (feedReply.hasParentReply()) {
                    if (sourceBlock.getId().equals(feedReply.getParentReplyId())) {
                        for (int j = 0; sourceBlock.getReplyRows() != null && j < sourceBlock.getReplyRows().size(); j++) {
                            if (sourceBlock.getReplyRows().get(j).getId().equals(feedReply.getId())) {
                                List<FeedReply> replies = new ArrayList<>();
                                if (!CollectionUtils.isEmpty(sourceBlock.getReplyRows())) {
                                    replies.addAll(sourceBlock.getReplyRows());
                                }
                                replies.remove(j);
                                sourceBlock = FeedReply.builder(sourceBlock)
                                        .setReplyRowsCount(sourceBlock.getReplyRowsCount() - 1)
                                        .setReplyRows(replies)
                                        .build();
                                getDataList().set(i, sourceBlock);
                            }
                        }
                    }
                } else {
                    if (sourceBlock.getId().equals(feedReply.getId())) {
                        feeds.remove(i);
                    }
                }
            }
        }

        // Remove the leading holder items
        if (feeds.size() > 1 && feeds.get(1) instanceof HolderItem) {
            while (!feeds.isEmpty() && feeds.get(0) instanceof HolderItem) {
                feeds.remove(0);
            }
        }
    }

    @Subscribe
    public void onUserBlockedEvent(UserBlockedEvent event) {
        UserProfile userProfile = event.getUserProfile();
        // A positive value in either the black list or the ignore list field counts as blocked;
        // otherwise the list is left untouched.
        boolean isBlocked = userProfile.getIsInBlackList() > 0 || userProfile.getIsInIgnoreList() > 0;
        if (isBlocked) {
            List<Entity> feeds = getDataList();
            for (int i = 0; i < feeds.size(); i++) {
                Entity entity = feeds.get(i);
                if (entity instanceof Feed) {
                    Feed feed = (Feed) entity;
                    // The event returns null to drop the row, a different object to replace it, or
                    // the same object to keep it.
                    Feed result = event.removeFromChildList(feed);
                    if (result == null) {
                        feeds.remove(i);
                        // Stepping i back after a removal makes the next pass check the row that
                        // moved into this slot.
                        i--;
                    } else if (result != feed) {
                        feeds.set(i, result);
                    }
                } else if (entity instanceof FeedReply) {
                    FeedReply feedReply = (FeedReply) entity;
                    FeedReply result = event.removeFeedReply(feedReply);
                    if (result == null) {
                        feeds.remove(i);
                        i--;
                    } else if (result != feedReply) {
                        feeds.set(i, result);
                    }
                }

            }

        }
    }

    /**
     * Header row tied to the FeedReply directly below it. Its action opens the detail of that
     * reply's parent and is shown only when that reply has a parent.
     */
    public class FeedReplyMeViewHolder extends GenericBindHolder<ItemFeedReplyMeBinding, HolderItem> {

        public static final int LAYOUT_ID = R.layout.item_feed_reply_me;

        public FeedReplyMeViewHolder(View itemView, ItemActionHandler onItemClick) {
            super(itemView, onItemClick);
            getBinding().actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedReply feedReply = getNextFeedReply();
                    if (feedReply != null && feedReply.hasParentReply()) {
                        loadParentFeedReplyAndLaunch(feedReply);
                    }
                }
            });
        }

        @Override
        public void bindToContent(HolderItem content) {
            getBinding().textView.setText(content.getString());
            // Visibility is reset before the check because a recycled holder may still show the
            // action from an earlier row.
            getBinding().actionView.setVisibility(View.INVISIBLE);
            FeedReply feedReply = getNextFeedReply();
            if (feedReply != null && feedReply.hasParentReply()) {
                getBinding().actionView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns the row just after this holder, or null when the holder has no adapter position
         * or is the last row. The cast requires that the row following this header be a FeedReply.
         */
        private FeedReply getNextFeedReply() {
            int pos = getAdapterPosition();
            FeedReply feedReply = null;
            if (pos >= 0 && getDataList().size() > pos + 1) {
                feedReply = (FeedReply) getDataList().get(pos + 1);
            }
            return feedReply;
        }

        private void loadParentFeedReplyAndLaunch(FeedReply feedReply) {
            ActionManager.startFeedReplyDetailActivity(getContext(), feedReply.getParentReplyId());
        }
    }

    /**
     * Plain title row that shows the HolderItem's text and handles no clicks.
     */
    public class FeedTitleViewHolder extends GenericBindHolder<ItemFeedTitleBinding, HolderItem> {

        public static final int LAYOUT_ID = R.layout.item_feed_title;

        public FeedTitleViewHolder(View itemView, ItemActionHandler onItemClick) {
            super(itemView, onItemClick);
        }

        @Override
        public void bindToContent(HolderItem content) {
            getBinding().textView.setText(content.getString());
        }
    }

    /**
     * Presenter for this list: each request sends the feed id, the page number and the view's
     * first and last reply ids to DataManager.
     */
    public static class FeedBolckListContract extends ReplyBlockListContract.Presenter {

        private final ReplyBlockListContract.View view;
        private String id;


        public FeedBolckListContract(ReplyBlockListContract.View view, String id) {
            super(view);
            this.view = view;
            this.id = id;
        }

        @Override
        protected Observable<Result<List<FeedReply>>> onCreateRequest(boolean isRefresh, int page) {
            return DataManager.getInstance().getFeedReplyBolckList(id, page, view.findFirstItem(), view.findLastItem());
        }
    }
}
