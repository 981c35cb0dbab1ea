/*
 * Shows a feed at position 0 followed by its replies in a paged RecyclerView, mixed with
 * HolderItem placeholder rows such as the comment count header, a folded notice, a reply-to-me
 * title and a hot-reply action. Each server page passes through onRequestResponse, which inserts
 * replies before a tail of locally posted replies counted by ignoreCount and drops local copies
 * that the server sends again. EventBus handlers, registered from onActivityCreated until
 * onDestroyView, change replies in place and keep ignoreCount in step. getFirstReplyId and
 * getLastReplyId give paging cursors taken from the rows after the comment_count header.
 */
package com.braritro.market.view.feed;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppContext;
import com.braritro.market.R;
import com.braritro.market.databinding.ItemFeedActionBinding;
import com.braritro.market.databinding.ItemFeedFoldedBinding;
import com.braritro.market.databinding.ItemFeedReplyMeBinding;
import com.braritro.market.databinding.ItemFeedTitleBinding;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.event.ReplyBlockEvent;
import com.braritro.market.event.ReplyLikeEvent;
import com.braritro.market.event.UserBlockedEvent;
import com.braritro.market.viewholder.FeedReplyViewHolder;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.GenericBindHolder;
import com.braritro.market.viewholder.OnItemClickListener;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.HolderItem;
import com.braritro.market.model.UserProfile;
import com.braritro.market.network.Result;
import com.braritro.market.util.ViewClickUtils;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.DensityUtils;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.view.base.SimpleActivity;
import com.braritro.market.view.base.asynclist.SimpleAsyncListFragment;
import com.braritro.market.widget.ErrorToaster;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the header view holder, the displayed reply count and the feed. The other row
 * types are built here from the layout ids used as view types.
 */
public abstract class FeedReplyListFragment extends SimpleAsyncListFragment<Result<List<FeedReply>>, Entity>
        implements FeedReplyContract.PagedReplyIdSource {

    // View type of the feed shown at position 0
    private static final int FEED_HEADER = 29837;

    // Number of locally posted replies kept at the tail of the list
    private int ignoreCount = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Sets up the list and event subscription once the activity exists; the base class must
        // run first so that the RecyclerView is available.
        super.onActivityCreated(savedInstanceState);
        setLoadMoreEnable(true);
        setLayoutManager(new LinearLayoutManager(getActivity()));
        // With a zero change duration, rows replaced in place (likes, edited reply rows) are
        // rebound without the change cross-fade.
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        // Pull-to-refresh is off, so reloading happens only through refreshReplies.
        setRefreshEnable(false);

        // Restores the local-tail size so that deduplication against server pages still works
        // after the fragment is recreated.
        if (savedInstanceState != null) {
            ignoreCount = savedInstanceState.getInt("ignoreCount", ignoreCount);
        }
        // Registration here is paired with unregister in onDestroyView. A fragment whose view is
        // recreated registers again in the next onActivityCreated.
        EventBus.getDefault().register(this);
    }

    //刷新评论列表
    protected void refreshReplies() {
        reloadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onActivityCreated reads back.
        outState.putInt("ignoreCount", ignoreCount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery once the view is gone, so handlers never touch a list without a
        // RecyclerView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getItemViewType(int position) {
        Entity entity = getDataList().get(position);
        // Only a Feed at the very first row becomes the header. A Feed elsewhere falls through to
        // the entity-type switch.
        if (position == 0 && entity instanceof Feed) {
            return FEED_HEADER;
        }
        //String的switch
        int viewType = 0;
        // A null or unknown entity type leaves the view type at 0, which matches none of the
        // layouts that onCreateViewHolder accepts.
        if (entity.getEntityType() != null) {
            switch (entity.getEntityType()) {
                case "feed_reply":
                    viewType = R.layout.item_feed_reply;
                    break;
                case "reply_folded":
                    viewType = R.layout.item_feed_folded;
                    break;
                case "comment_count":
                // Both types share the title layout. TitleViewHolder shows the folded link only
                // for comment_count.
                case "holder_title":
                    viewType = R.layout.item_feed_title;
                    break;
                case "reply_me":
                    viewType = R.layout.item_feed_reply_me;
                    break;
                case "reply_hot_action":
                    viewType = R.layout.item_feed_action;
            }
        }
        return viewType;
    }

    /**
     * Prefers the reply_me row and falls back to the comment_count header, so the view jumps to
     * the first reply section that exists.
     */
    protected void scrollToCommentCount() {
        Entity commentCountEntity = EntityUtils.findByEntityType(getDataList(),
                "reply_me");
        if (commentCountEntity == null) {
            commentCountEntity = EntityUtils.findByEntityType(getDataList(),
                    "comment_count");
        }
        int position = getDataList().indexOf(commentCountEntity);
        // indexOf gives -1 when neither row exists, and 0 is the feed header, so only a real
        // section row below the header triggers the scroll. The fragment must also be visible.
        if (position > 0 && isVisible()) {
            LinearLayoutManager ln = (LinearLayoutManager) getRecyclerView().getLayoutManager();
            // The negative offset places the row 10dp above the top edge. dp2px converts dp to
            // pixels for the current screen density.
            ln.scrollToPositionWithOffset(position, DensityUtils.dp2px(getActivity(), -10));
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder;
        if (viewType == FEED_HEADER) {
            holder = createFeedHeaderViewHolder(parent);
        } else {
            // The view type is a layout resource id, so it is inflated directly before the switch
            // picks the matching holder.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            switch (viewType) {
                case R.layout.item_feed_reply:
                    // Every holder here gets null click listeners; each one wires its own clicks
                    // inside its constructor or bind.
                    holder = new FeedReplyViewHolder(itemView, getComponent(), null, null);
                    break;
                case R.layout.item_feed_folded:
                    holder = new FoldedViewHolder(itemView, null);
                    break;
                case R.layout.item_feed_title:
                    holder = new TitleViewHolder(itemView, null);
                    break;
                case R.layout.item_feed_reply_me:
                    holder = new ReplyMeViewHolder(itemView, null);
                    break;
                case R.layout.item_feed_action:
                    holder = new ActionViewHolder(itemView, null);
                    break;
                default:
                    throw new RuntimeException("error viewType");
            }
        }
        return holder;
    }

    @Override
    protected boolean onRequestResponse(boolean firstPage, Result<List<FeedReply>> data) {
        // A null or empty page goes to the else branch, which may only add placeholders and
        // returns false.
        if (data.getData() != null && !data.getData().isEmpty()) {
            // The comment_count header is added before any replies of the first page, right after
            // the feed that already sits at index 0.
            if (firstPage) {
                //header是0
                addCommentCountItem();
            }
            List<FeedReply> replies = data.getData();

            // Walks the local tail from the end and removes any local reply that the server page
            // also contains. Example: ignoreCount 2 and list [.., L1, L2] with the page holding
            // L2: at i=0, L2 is removed, ignoreCount becomes 1 and i resets to 0, so L1, now last,
            // is checked next.
            for (int i = 0; i < ignoreCount; i++) {
                Entity lastEntity = getDataList().get(getDataList().size() - 1 - i);
                if (lastEntity instanceof FeedReply) {
                    FeedReply lastReply = (FeedReply) lastEntity;
                    for (int j = 0; j < replies.size(); j++) {
                        if (lastReply.getId().equals(replies.get(j).getId())) {
                            getDataList().remove(getDataList().size() - 1 - i);
                            // Undoes the coming i++ so that the same offset is checked again on
                            // the shortened list.
                            i -= 1;
                            ignoreCount -= 1;
                            break;
                        }
                    }
                }
            }
            // Server replies go in front of the remaining local tail, so locally posted replies
            // stay at the bottom.
            getDataList().addAll(getDataList().size() - ignoreCount, replies);

            if (getFeed().getReplyNum() > 0 && getDataList().size() == 1) {
                getDataList().add(
                        HolderItem.newBuilder()
                                .entityType("comment_count")
                                .string(getString(R.string.str_feed_detail_reply_count, getReplyCount()))
                                .value(String.valueOf(getFeed().getCommentBlockNum()))
                                .build()
                );
                getDataList().add(
                        HolderItem.newBuilder()
                                .entityType("reply_folded")
                                .build()
                );
            }

            updateContentUI();
            return true;
        } else {
            // An empty page while only the feed is shown still adds the count header, carrying the
            // blocked-comment count as its value, and a folded placeholder row.
            if (getFeed().getReplyNum() > 0 && getDataList().size() == 1) {
                getDataList().add(
                        HolderItem.newBuilder()
                                .entityType("comment_count")
                                .string(getString(R.string.str_feed_detail_reply_count, getReplyCount()))
                                .value(String.valueOf(getFeed().getCommentBlockNum()))
                                .build()
                );
                getDataList().add(
                        HolderItem.newBuilder()
                                .entityType("reply_folded")
                                .build()
                );
            }
            updateContentUI();
            // Returns false for an empty page and true for a page with replies.
            return false;
        }
    }

    /**
     * Unlike the placeholders built in onRequestResponse, this header carries no value, only its
     * type and the formatted count text.
     */
    protected void addCommentCountItem() {
        getDataList().add(
                HolderItem.newBuilder()
                        .entityType("comment_count")
                        .string(getString(R.string.str_feed_detail_reply_count, getReplyCount()))
                        .build()
        );
    }

    @Override
    protected void onRequestFailure(boolean firstPage, Throwable throwable) {
        // Only a toast is shown; the list is left unchanged on failure.
        ErrorToaster.showError(getActivity(), throwable);
    }

    /**
     * Scans forward from the comment_count header and returns the first reply id. It returns null
     * when there is no header or no reply after it.
     */
    @Override
    public String getFirstReplyId() {
        int commentCountIndex = findCommentCountIndex();
        if (commentCountIndex >= 0) {
            List<Entity> commentList = getDataList();
            for (int i = commentCountIndex; i < commentList.size(); i++) {
                Entity entity = getDataList().get(i);
                if (entity instanceof FeedReply) {
                    return ((FeedReply) entity).getId();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Scans backward from just before the local tail, so locally posted replies never serve as the
     * paging cursor. Example: size 10 and ignoreCount 2 start the scan at index 7.
     */
    @Override
    public String getLastReplyId() {
        int commentCountIndex = findCommentCountIndex();
        if (commentCountIndex >= 0) {
            for (int i = getDataList().size() - 1 - ignoreCount; i >= commentCountIndex; i--) {
                Entity entity = getDataList().get(i);
                if (entity instanceof FeedReply) {
                    return ((FeedReply) entity).getId();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns the index of the first HolderItem of type comment_count, or -1 when there is none.
     */
    private int findCommentCountIndex() {
        int commentCountIndex = -1;
        for (int i = 0; i < getDataList().size(); i++) {
            Entity entity = getDataList().get(i);
            if (entity instanceof HolderItem && entity.getEntityType().equals("comment_count")) {
                commentCountIndex = i;
                break;
            }
        }
        return commentCountIndex;
    }

    @Subscribe
    public void onFeedReply(FeedReplyEvent event) {
        FeedReply reply = event.getFeedReply();
        int index = -1;
        // Events for another feed are ignored, and so is any event that arrives when the list has
        // no Feed at index 0.
        if (!getDataList().isEmpty() && getDataList().get(0) instanceof Feed
                && ((Feed) getDataList().get(0)).getId().equals(reply.getFeedId())) {
            // A child reply is merged into its parent's reply rows on a rebuilt copy, with the row
            // count raised by one. The parent is replaced at the same index.
            if (reply.hasParentReply()) {
                List<Entity> replyList = getDataList();
                for (int i = 0; i < replyList.size(); i++) {
                    Entity one = replyList.get(i);
                    if (one instanceof FeedReply) {
                        FeedReply replyOne = (FeedReply) one;
                        if (replyOne.getId().equals(reply.getParentReplyId())) {
                            List<FeedReply> replyRowsList = new ArrayList<>();
                            if (!CollectionUtils.isEmpty(replyOne.getReplyRows())) {
                                replyRowsList.addAll(replyOne.getReplyRows());
                            }
                            replyRowsList.add(reply);
                            replyOne = FeedReply.builder(replyOne)
                                    .setReplyRowsCount(replyOne.getReplyRowsCount() + 1)
                                    .setReplyRows(replyRowsList)
                                    .build();
                            getDataList().set(i, replyOne);
                            index = i;
                        }
                    }
                }
            }
            // A top-level reply, or a child whose parent is not loaded, is appended at the tail.
            // It counts toward ignoreCount so later pages are inserted before it and can remove a
            // duplicate copy.
            if (index < 0) {
                getDataList().add(reply);
                ignoreCount += 1;
                getRecyclerView().scrollToPosition(getDataList().size() - 1);
                // Refreshes the header text because getReplyCount may now report a different
                // number.
                updateCommentCountItem();
            }

        }
    }

    @Subscribe
    public void onFeedReplyLike(ReplyLikeEvent event) {
        List<Entity> replyList = getDataList();
        for(int i = 0; i < replyList.size();i++){
            Entity entity = replyList.get(i);
            if(entity instanceof FeedReply){
                if(((FeedReply)entity).getId().equals(event.getReplyId())) {
                    // Every loaded reply with the matching id is replaced by the copy that the
                    // event returns.
                    entity = event.applyTo((FeedReply) replyList.get(i));
                    getDataList().set(i,entity);
                }
            }
        }
    }

    @Subscribe
    public void onFeedReplyDelete(FeedReplyDeleteEvent event) {
        List<Entity> replyList = getDataList();
        FeedReply reply = event.getFeedReply();
        for(int i = 0; i< replyList.size();i++){
            Entity one = replyList.get(i);
            if(one instanceof FeedReply){
                FeedReply replyOne = (FeedReply)one;
                // A child reply is removed from its parent's rows on a copy, with the count
                // lowered by one. A top-level reply is removed from the list itself.
                if (reply.hasParentReply()) {
                    if (replyOne.getId().equals(reply.getParentReplyId())) {
                        for (int j = 0; replyOne.getReplyRows() != null && j < replyOne.getReplyRows().size(); j++) {
                            if (replyOne.getReplyRows().get(j).getId().equals(reply.getId())) {
                                List<FeedReply> replyRowsList = new ArrayList<>();
                                if (!CollectionUtils.isEmpty(replyOne.getReplyRows())) {
                                    replyRowsList.addAll(replyOne.getReplyRows());
                                }
                                replyRowsList.remove(j);
                                replyOne = FeedReply.builder(replyOne)
                                        .setReplyRowsCount(replyOne.getReplyRowsCount() - 1)
                                        .setReplyRows(replyRowsList)
                                        .build();
                                getDataList().set(i,replyOne);
                            }
                        }
                    }
                } else {
                    if (replyOne.getId().equals(reply.getId())) {
                        // The tail check runs before the removal so it uses the size that includes
                        // the removed row. Example: size 10, ignoreCount 2, i=8 is in the tail, so
                        // ignoreCount becomes 1.
                        if (i >= replyList.size() - ignoreCount) {
                            ignoreCount -= 1;
                        }
                        replyList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Applies the same removal rules as onFeedReplyDelete to a reply the user blocked, including
     * the tail bookkeeping.
     */
    @Subscribe
    public void onFeedReplyBlock(ReplyBlockEvent event) {
        List<Entity> entities = getDataList();
        FeedReply feedReply = event.getFeedReply();
        for(int i = 0; i < entities.size(); i++){
            Entity one = entities.get(i);
            if(one instanceof FeedReply){
                FeedReply replyOne = (FeedReply)one;
                if (feedReply.hasParentReply()) {
                    if (replyOne.getId().equals(feedReply.getParentReplyId())) {
                        for (int j = 0; replyOne.getReplyRows() != null && j < replyOne.getReplyRows().size(); j++) {
                            if (replyOne.getReplyRows().get(j).getId().equals(feedReply.getId())) {
                                List<FeedReply> replyRowsList = new ArrayList<>();
                                if (!CollectionUtils.isEmpty(replyOne.getReplyRows())) {
                                    replyRowsList.addAll(replyOne.getReplyRows());
                                }
                                replyRowsList.remove(j);
                                replyOne = FeedReply.builder(replyOne)
                                        .setReplyRowsCount(replyOne.getReplyRowsCount() - 1)
                                        .setReplyRows(replyRowsList)
                                        .build();
                                getDataList().set(i,replyOne);
                            }
                        }
                    }
                } else {
                    if (replyOne.getId().equals(feedReply.getId())) {
                        if (i >= entities.size() - ignoreCount) {
                            ignoreCount -= 1;
                        }
                        entities.remove(i);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onUserBlockedEvent(UserBlockedEvent event) {
        UserProfile profile = event.getUserProfile();
        // Acts only when the profile is now on the black list or the ignore list. Other updates
        // leave the list untouched.
        boolean isBlocked = profile.getIsInBlackList() > 0 || profile.getIsInIgnoreList() > 0;
        if (isBlocked) {
            List<Entity> entities = getDataList();
            for (int i = 0; i < entities.size(); i++) {
                Entity entity = entities.get(i);
                if (entity instanceof Feed) {
                    Feed feed = (Feed) entity;
                    feed = event.filterFeed(feed);
                    // If the event drops the feed itself, the whole scan stops and no reply is
                    // filtered.
                    if (feed == null) {
                        return;
                    }
                    if (feed != entity) {
                        entities.set(i, feed);
                    }
                } else if (entity instanceof FeedReply) {
                    FeedReply feedReply = (FeedReply) entity;
                    feedReply = event.filterReply(feedReply);
                    if (feedReply == null) {
                        // Removing a row shifts later rows left; the i-- makes the next pass
                        // revisit the same index.
                        if (i >= entities.size() - ignoreCount) {
                            ignoreCount -= 1;
                        }
                        entities.remove(i);
                        i--;
                    } else if (feedReply != entity) {
                        entities.set(i, feedReply);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the header text in place without the automatic notification and then notifies only
     * that row, so the rest of the list is not rebound.
     */
    public void updateCommentCountItem (){
        int index = findCommentCountIndex();
        if(index >= 0) {
            setAutoNotify(false);
            getDataList().set(index,HolderItem.newBuilder()
                    .entityType("comment_count")
                    .string(getString(R.string.str_feed_detail_reply_count, getReplyCount()))
                    .build());
            setAutoNotify(true);
            getAdapter().notifyItemChanged(index);
        }
    }

    /**
     * Creates the holder for the FEED_HEADER row at position 0.
     */
    protected abstract BindingViewHolder createFeedHeaderViewHolder(ViewGroup viewGroup);

    /**
     * Count shown in the comment_count header text.
     */
    protected abstract int getReplyCount();

    /**
     * Feed whose reply and blocked-comment counts drive the placeholders and the folded link.
     */
    protected abstract Feed getFeed();

    /**
     * Row for reply_folded entries. It binds nothing, so its layout is shown as it is inflated.
     */
    public class FoldedViewHolder extends GenericBindHolder<ItemFeedFoldedBinding, HolderItem> {

        public FoldedViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public void bind(HolderItem data) {

        }

    }

    /**
     * Title row for reply_me entries. Its action appears only when the row directly below is a
     * reply that has a parent reply.
     */
    public class ReplyMeViewHolder extends GenericBindHolder<ItemFeedReplyMeBinding, HolderItem> {

        public ReplyMeViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            getBinding().actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The next row is looked up again at click time, since the list may have
                    // changed since bind.
                    FeedReply reply = getReplyAtNextPosition();
                    if (reply != null && reply.hasParentReply()) {
                        openParentReply(reply);
                    }
                }

            });
        }

        @Override
        public void bind(HolderItem data) {
            getBinding().textView.setText(data.getString());
            // The action is hidden first so a recycled holder never keeps the visibility from an
            // earlier row.
            getBinding().actionView.setVisibility(View.INVISIBLE);
            FeedReply reply = getReplyAtNextPosition();
            if (reply != null && reply.hasParentReply()) {
                getBinding().actionView.setVisibility(View.VISIBLE);
            }

        }

        private FeedReply getReplyAtNextPosition() {
            FeedReply reply = null;
            int position = getAdapterPosition();
            // getAdapterPosition is negative while the holder is detached, and the last row has no
            // next row, so both cases return null.
            if (position >= 0 && getDataList().size() > position + 1) {
                Entity entity = getDataList().get(position + 1);
                if (entity instanceof FeedReply) {
                    reply = (FeedReply) entity;
                }
            }
            return reply;
        }

        /**
         * Opens the detail screen of the parent reply by its id.
         */
        private void openParentReply(FeedReply reply){
            ActionManager.startFeedReplyDetailActivity(getContext(), reply.getParentReplyId());
        }

    }

    /**
     * Used for both comment_count and holder_title rows.
     */
    public class TitleViewHolder extends GenericBindHolder<ItemFeedTitleBinding, HolderItem> {

        public TitleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public void bind(HolderItem data) {
            getBinding().titleView.setText(data.getString());
            getBinding().foldedView.setText(getString(R.string.str_feed_folded, getFeed().getCommentBlockNum()));
            // The folded link appears only on the comment_count header and only when the feed has
            // blocked comments.
            getBinding().foldedView.setVisibility(TextUtils.equals("comment_count", (data.getEntityType()))
                    && getFeed().getCommentBlockNum() > 0 ?
                    View.VISIBLE : View.GONE);
            ViewClickUtils.setOnClickListener(getBinding().foldedView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the blocked-reply list for this feed, passing 0 as the last argument.
                    ActionManager.startFeedReplyBlockListActivity(getActivity(), getFeed().getId(), 0);
                }
            });
        }
    }

    /**
     * Row for reply_hot_action entries. The text uses the theme accent color, and a tap opens the
     * hot-reply list.
     */
    public class ActionViewHolder extends GenericBindHolder<ItemFeedActionBinding,HolderItem> {

        public ActionViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public void bind(HolderItem data) {
            ItemFeedActionBinding binding = getBinding();
            binding.textView.setText(data.getString());
            // executePendingBindings applies the binding at once, so the row measures with the new
            // text.
            binding.textView.setTextColor(AppContext.getAppTheme().getColorAccent());
            binding.executePendingBindings();
            ViewClickUtils.setOnClickListener(binding.getRoot(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hosts FeedHotRepltListFragment in a SimpleActivity, passing the feed id
                    // under KEY_FEED_ID.
                    SimpleActivity.builder(getActivity())
                            .putString("KEY_FEED_ID", getFeed().getId())
                            .fragmentClass(FeedHotRepltListFragment.class)
                            .title(getString(R.string.str_hot_reply))
                            .start();
                }
            });
        }
    }
}
