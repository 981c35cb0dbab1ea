/*
 * Base list for a feed detail screen. Row 0 is the feed, followed by any rows a subclass adds,
 * then a comment-count row and pages of FeedReply rows loaded through SimpleAsyncListFragment.
 * Replies posted here arrive by FeedReplyEvent and are appended at the very end. ignoreCount
 * counts those trailing rows, so new pages are inserted before them, getLastReplyId skips them,
 * and a page that contains one drops the local copy. Subclasses supply the feed row holder and the
 * reply count. EventBus registration spans onActivityCreated to onDestroyView.
 */
package com.braritro.market.view.wallpaper;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.databinding.ItemFeedTitleBinding;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.GenericBindHolder;
import com.braritro.market.viewholder.FeedReplyViewHolder;
import com.braritro.market.viewholder.OnItemClickListener;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.HolderItem;
import com.braritro.market.network.Result;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.view.base.asynclist.SimpleAsyncListFragment;
import com.braritro.market.view.feed.FeedAdapter;
import com.braritro.market.view.feed.FeedReplyContract.ReplyListListener;
import com.braritro.market.widget.decoration.DividerDecorationBuilder;
import com.braritro.market.widget.decoration.DividerItemDecoration;
import com.braritro.market.widget.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class PicReplyListFragment
        extends SimpleAsyncListFragment<Result<List<FeedReply>>, Entity>
        implements ReplyListListener {

    // Replies posted locally and appended at the end of the list
    private int ignoreCount;
    /**
     * Built in onActivityCreated before the base call; the same instance goes to every
     * FeedReplyViewHolder and, through getFeedAdapter, to the item dialog.
     */
    private FeedAdapter feedAdapter;

    public PicReplyListFragment() {
        this.ignoreCount = 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        feedAdapter = new FeedAdapter();
        super.onActivityCreated(savedInstanceState);
        setLoadMoreEnable(true);
        setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = DividerDecorationBuilder.with(getActivity())
                .addDivider(R.layout.item_feed_view, R.drawable.divider_content_background_translucent_horizontal_1dp)
                .addDivider(R.layout.item_feed_reply, R.drawable.divider_content_background_translucent_horizontal_1dp)
                .addDivider(R.layout.item_feed_title, R.drawable.divider_content_background_translucent_horizontal_1dp)
                .addDivider(29837, R.drawable.divider_content_background_translucent_horizontal_1dp)
                .setDefaultDivider(R.drawable.divider_content_background_translucent_horizontal_1dp)
                .build();
        getRecyclerView().addItemDecoration(itemDecoration);
        // A zero change duration lets in-place updates such as count changes redraw without the
        // default crossfade.
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        setRefreshEnable(false);
        setEmptyViewEnabled(false);
        if (savedInstanceState != null) {
            // Restored so local replies still at the end stay out of the paging cursor after
            // recreation.
            this.ignoreCount = savedInstanceState.getInt("ignoreCount", this.ignoreCount);
        }
        EventBus.getDefault().register(this);
    }

    public void reloadData() {
        super.reloadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ignoreCount", ignoreCount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getItemViewType(int position) {
        List<Entity> entityList = getDataList();
        Entity entity = entityList.get(position);
        int itemViewType;
        // Only a Feed at position 0 gets the feed view type; a Feed elsewhere or an entity of
        // another type gets 0, which onCreateViewHolder rejects with a RuntimeException.
        if (position == 0
                && entity instanceof Feed) {
            itemViewType = 29837;
        } else if (entity instanceof FeedReply) {
            itemViewType = R.layout.item_feed_reply;
        } else {
            switch (entity.getEntityType()) {
                case "comment_count":
                case "holder_title":
                    itemViewType = R.layout.item_feed_title;
                    break;
                default:
                    itemViewType = 0;
                    break;
            }
        }
        return itemViewType;
    }

    public FeedAdapter getFeedAdapter() {
        return feedAdapter;
    }

    protected void scrollToCommentCount() {
        Entity commentCount = EntityUtils.findByEntityType(getDataList(), "comment_count");
        int index = getDataList().indexOf(commentCount);
        // A missing row gives a negative index, and nothing scrolls while the fragment is not
        // visible; offset 0 puts the count row at the top edge.
        if (index > 0
                && isVisible()) {
            ((LinearLayoutManager) getRecyclerView().getLayoutManager())
                    .scrollToPositionWithOffset(index, 0);
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder;
        if (viewType == 29837) {
            holder = createFeedViewHolder(parent);
        } else {
            View view = LayoutInflater.from(getActivity())
                    .inflate(viewType, parent, false);
            switch (viewType) {
                case R.layout.item_feed_reply:
                    holder = new FeedReplyViewHolder(view, getComponent(), null, feedAdapter);
                    break;
                case R.layout.item_feed_title:
                    // Serves both the comment-count row and the section titles.
                    holder = new TitleViewHolder(view, null);
                    break;
                default:
                    throw new RuntimeException("error viewType");
            }
        }
        return holder;
    }

    protected abstract BindingViewHolder createFeedViewHolder(ViewGroup parent);

    @Override
    protected boolean onRequestResponse(boolean isRefresh, Result<List<FeedReply>> result) {
        List<Entity> entityList = getDataList();
        boolean handleResult = false;
        // A null or empty page adds nothing, not even the count row, and returns false.
        if (result.getData() != null
                && !result.getData().isEmpty()) {
            // On a refresh the count row goes in first, so it sits above the first page.
            if (isRefresh) {
                entityList.add(HolderItem
                        .newBuilder()
                        .entityType("comment_count")
                        .string(getString(R.string.str_feed_detail_reply_count, getReplyCount()))
                        .build());
            }
            List<FeedReply> replyList = result.getData();
            // Drop locally appended replies that the loaded page already contains
            int i = 0;
            // Walks the last ignoreCount rows from the end and steps i back after each removal;
            // for example, with [... p, L1, L2], ignoreCount 2 and a page containing L2, L2 is
            // removed, ignoreCount drops to 1, L1 is checked next and the loop ends.
            while (i < ignoreCount) {
                Entity entity = entityList.get(entityList.size() - 1 - i);
                if (entity instanceof FeedReply) {
                    FeedReply reply = (FeedReply) entity;
                    for (int j = 0; j < replyList.size(); j++) {
                        if (reply.getId().equals(replyList.get(j).getId())) {
                            entityList.remove(entityList.size() - 1 - i);
                            i--;
                            ignoreCount--;
                            break;
                        }
                    }
                }
                i++;
            }
            // Inserts the page ahead of the remaining local replies so they stay last; with 10
            // rows and ignoreCount 1, it inserts at index 9.
            entityList.addAll(entityList.size() - ignoreCount, replyList);
            handleResult = true;
        }
        updateContentUI();
        return handleResult;
    }

    protected abstract int getReplyCount();

    @Override
    protected void onRequestFailure(boolean isRefresh, Throwable e) {
        ToastUtils.showError(getActivity(), e);
    }

    @Override
    public String getFirstReplyId() {
        int commentCountIndex = findCommentCountIndex();
        if (commentCountIndex < 0) {
            return null;
        }
        int i = commentCountIndex;
        while (i < getDataList().size()) {
            Entity entity = getDataList().get(i);
            if (entity instanceof FeedReply) {
                return ((FeedReply) entity).getId();
            }
            i++;
        }
        return null;
    }

    @Override
    public String getLastReplyId() {
        int commentCountIndex = findCommentCountIndex();
        if (commentCountIndex < 0) {
            return null;
        }
        // Starts ignoreCount rows before the end so locally posted replies are not taken as the
        // paging cursor.
        for (int i = (getDataList().size() - 1) - this.ignoreCount; i >= commentCountIndex; i--) {
            Entity entity = getDataList().get(i);
            if (entity instanceof FeedReply) {
                return ((FeedReply) entity).getId();
            }
        }
        return null;
    }

    private int findCommentCountIndex() {
        int i = 0;
        while (i < getDataList().size()) {
            Entity entity = getDataList().get(i);
            // Only HolderItem rows count here, so the count row is found by type and entity type
            // together.
            if (entity instanceof HolderItem
                    && entity.getEntityType().equals("comment_count")) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Subscribe
    public void onFeedReply(FeedReplyEvent event) {
        FeedReply reply = event.getReply();
        // Only a reply whose feed id matches the Feed in row 0 is appended at the end and counted
        // in ignoreCount.
        if (!getDataList().isEmpty()
                && (getDataList().get(0) instanceof Feed)
                && ((Feed) getDataList().get(0)).getId().equals(reply.getFeedId())) {
            getDataList().add(reply);
            ignoreCount++;
            updateCommentCountRow();
        }
    }

    @Subscribe
    public void onFeedReplyDelete(FeedReplyDeleteEvent event) {
        List<Entity> entityList = getDataList();
        for (int i = 0; i < entityList.size(); i++) {
            Entity entity = entityList.get(i);
            if (entity instanceof FeedReply) {
                if (((FeedReply) entity).getId().equals(event.getReply().getId())) {
                    // A reply inside the trailing local block lowers ignoreCount before it is
                    // removed.
                    if (i >= entityList.size() - ignoreCount) {
                        ignoreCount--;
                    }
                    entityList.remove(i);
                }
            }
        }
    }

    /**
     * Builds a fresh count row from getReplyCount and sends one notifyItemChanged for that index;
     * nothing happens before a non-empty page has added the row.
     */
    public void updateCommentCountRow() {
        int index = findCommentCountIndex();
        if (index >= 0) {
            setAutoNotify(false);
            getDataList().set(
                    index,
                    HolderItem.newBuilder()
                            .entityType("comment_count")
                            .string(getString(R.string.str_feed_detail_reply_count, getReplyCount()))
                            .build()
            );
            setAutoNotify(true);
            getAdapter().notifyItemChanged(index);
        }
    }

    private class TitleViewHolder
            extends GenericBindHolder<ItemFeedTitleBinding, HolderItem> {

        public TitleViewHolder(View view, OnItemClickListener itemClickListener) {
            super(view, itemClickListener);
        }

        @Override
        public void bind(HolderItem holderItem) {
            // Shows the HolderItem's string, the count text or a section title.
            getBinding().titleView.setText(holderItem.getString());
        }

    }

}
