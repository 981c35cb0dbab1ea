/*
 * Shows one picture feed with its replies, a comment bar fixed to the bottom, share and more menu
 * actions, and updates pushed over EventBus. The feed row sits at index 0 of the data list.
 * setFeed inserts the reply-me and recent-reply sections right after that row, and the base class
 * adds the comment-count row and the pages of replies. onActivityCreated takes the feed from the
 * arguments or from the restored list, then asks the ReplyListener presenter for the full feed
 * unless the saved "reloadFeed" flag says it was already loaded. setPresenter has to run before
 * that point, because the load reads replyListener. Feed changes build a new copy through
 * Feed.newBuilder and put it back at index 0.
 */
package com.braritro.market.view.wallpaper;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import rx.Subscription;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.event.ActivityClassEvent;
import com.braritro.market.event.FeedDeletedEvent;
import com.braritro.market.event.FeedFavoriteEvent;
import com.braritro.market.event.FeedRecommendEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.event.LikeChangeEvent;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.FeedViewHolder;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.HolderItem;
import com.braritro.market.model.UserAction;
import com.braritro.market.network.Result;
import com.braritro.market.util.DeviceHelper;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.DimenHelper;
import com.braritro.market.util.HtmlUtils;
import com.braritro.market.util.RxSchedulers;
import com.braritro.market.view.feed.FeedDetailActivity;
import com.braritro.market.view.feed.FeedItemDialog;
import com.braritro.market.view.feed.FeedReplyContract.ReplyListener;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.widget.CommentBar;
import com.braritro.market.widget.RecyclerScrollListener;
import com.braritro.market.widget.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PicDetailFragment extends PicReplyListFragment {

    /**
     * The feed shown in row 0; each count, like, favorite or recommend change replaces it with a
     * rebuilt copy.
     */
    private Feed feed;
    /**
     * Becomes true once setFeed has placed the server copy; the like, favorite, recommend and
     * reply handlers and the more menu act only after that, and the flag is saved under
     * "reloadFeed".
     */
    private boolean feedLoaded;
    /**
     * The full-feed request, unsubscribed in onDestroy so its callbacks stop running for a
     * destroyed fragment.
     */
    private Subscription loadSubscription;
    private boolean isWallpaper;
    /**
     * A non-empty value means the options menu is left out.
     */
    private String picType;

    private CommentBar commentBar;
    /**
     * The same presenter passed to setPresenter, kept as a ReplyListener so loadFeed can be called
     * on it.
     */
    private ReplyListener replyListener;

    /**
     * Packs the arguments that onActivityCreated reads back; commentId may be null and is passed
     * on to loadFeed as the reply id.
     */
    public static PicDetailFragment newInstance(
            Feed feed,
            @Nullable String commentId,
            String type,
            boolean isWallpaper) {
        final Bundle args = new Bundle();
        args.putParcelable("extra_feed", feed);
        args.putString("extra_reply_id", commentId);
        args.putString("PIC", type);
        args.putBoolean("extra_iswallpaper", isWallpaper);
        PicDetailFragment fragment = new PicDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // On first creation the handed-in feed shows at once as row 0 and replies start loading,
        // before the full feed arrives.
        if (savedInstanceState == null) {
            feed = getArguments().getParcelable("extra_feed");
            if (feed != null) {
                getDataList().add(0, feed);
                setTitleFromFeed(feed);
                reloadData();
            }
        } else {
            feedLoaded = savedInstanceState.getBoolean("reloadFeed", false);
            if (feedLoaded) {
                // A feed loaded before recreation is read from row 0, where setFeed placed it;
                // otherwise the arguments copy is used and the feed is fetched again below.
                feed = (Feed) getDataList().get(0);
            } else {
                feed = getArguments().getParcelable("extra_feed");
            }
        }
        String feedId;
        if (feed != null) {
            feedId = feed.getId();
        } else {
            // Used only when there is no feed object; newInstance never puts this key.
            feedId = getArguments().getString("extra_feed_id");
        }
        picType = getArguments().getString("PIC");
        isWallpaper = getArguments().getBoolean("extra_iswallpaper");
        // Wallpaper feeds get the theme's wallpaper background and all others the content
        // background.
        if (isWallpaper) {
            getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getWallpaperBackgroundColor());
        } else {
            getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getContentBackgroundColor());
        }
        applyFeedDetailPadding();
        if (!feedLoaded) {
            // Results pass through RxUtils.checkResult before reaching handleFeedResult; an error
            // from any step only shows a toast, so the handed-in feed stays on screen.
            loadSubscription = replyListener
                    .loadFeed(feedId, getArguments().getString("extra_reply_id"))
                    .map(RxUtils.checkResult())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new EmptySubscriber<Object>() {
                        @Override
                        public void onNext(Object feedResult) {
                            handleFeedResult((Result<Feed>) feedResult);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.showError(getActivity(), throwable);
                        }
                        public void handleFeedResult(Result<Feed> result) {
                            super.onNext(result);
                            // Checks again because the result can arrive after the fragment was
                            // detached; a result with null data changes nothing.
                            if (!feedLoaded && isAdded() && result.getData() != null) {
                                setFeed(result.getData());
                                // The replies of a handed-in feed are loaded (or loading) already.
                                initData();
                            }
                        }
                    });
        } else {
            // After recreation with a loaded feed no request is made; only the count row and the
            // comment bar are refreshed from the restored feed.
            updateContentUI();
            updateCommentCountRow();
            updateCommentBar();
        }
    }

    /** The first page of replies: with the replies tab asked for, the list goes to them. */
    @Override
    protected boolean onRequestResponse(boolean isRefresh, Result<List<FeedReply>> result) {
        boolean handled = super.onRequestResponse(isRefresh, result);
        // Removing the extra makes the jump happen once, so later refreshes keep the user's scroll
        // position.
        if (isRefresh && getArguments() != null && getArguments().getInt(FeedDetailActivity.EXTRA_TAB) == 1) {
            getArguments().remove(FeedDetailActivity.EXTRA_TAB);
            scrollToCommentCount();
        }
        return handled;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Detached fragments and pic types get no menu; only plain feeds inflate feed_detail and
        // post the host activity class in an ActivityClassEvent.
        if (!isAdded() || !TextUtils.isEmpty(picType))
            return;
        inflater.inflate(R.menu.feed_detail, menu);
        EventBus.getDefault().post(new ActivityClassEvent(getActivity().getClass()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().addOnScrollListener(new RecyclerScrollListener());
        // Leaves room for the comment bar; onViewCreated runs before onActivityCreated, so in a
        // FeedDetailActivity applyFeedDetailPadding later replaces these 40dp with 39dp.
        getRecyclerView().setPadding(0, 0, 0, DimenHelper.dpToPx(getActivity(), 40.0F));
        setupCommentBar();
    }

    private void setupCommentBar() {
        // The bar is added to the fragment view's parent, which must be a FrameLayout, so it sits
        // over the list; it starts GONE until updateCommentBar shows it.
        FrameLayout parent = (FrameLayout) getView().getParent();
        commentBar = new CommentBar(getActivity());
        commentBar.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.comment_num:
                        scrollToCommentCount();
                        return;
                    case R.id.comment_bar_text:
                        startReply();
                        return;
                }
            }
        });
        parent.addView(commentBar);
        // The params are read after addView, once the parent has given the bar FrameLayout params
        // that can be edited in place.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) commentBar.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        commentBar.setElevation(DimenHelper.dpToPx(getActivity(), 4.0F));
        commentBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.action_more:
                consumed = true;
                // Until the server feed is set, the tap is consumed but does nothing.
                if (!feedLoaded) {
                    break;
                }
                RecyclerView.ViewHolder holder = getRecyclerView()
                        .findViewHolderForAdapterPosition(0);
                // An on-screen feed holder opens its own dialog; otherwise a FeedItemDialog is
                // built from the feed with an empty span array and the shared FeedAdapter.
                if (holder instanceof FeedViewHolder) {
                    ((FeedViewHolder) holder).showItemDialog();
                    break;
                } else {
                    FeedItemDialog dialog = FeedItemDialog.newInstance(feed, new URLSpan[0]);
                    dialog.setFeedAdapter(getFeedAdapter());
                    dialog.show(getParentFragmentManager(), null);
                    break;
                }
            case R.id.action_share:
                consumed = true;
                if (feed == null) {
                    break;
                }
                String shareTitle = String.format("%s %s",
                        getString(R.string.action_share),
                        feed.getTitle());
                String strContent;
                String strLongContent = HtmlUtils.stripTags(feed.getMessage());
                int length = strLongContent.length();
                // A 300-character stripped message keeps its first 240 characters plus "..", while
                // a message of 240 characters is kept whole.
                if (length > 240) {
                    strContent = strLongContent.substring(0, 240) + "..";
                } else {
                    strContent = strLongContent;
                }
                strContent += " " + getString(R.string.str_coolapk_share);
                // The share link joins the site root to the feed's relative URL and ends with a
                // space.
                String shareText = String.format(
                        "%s：%s %s",
                        feed.getTitle(),
                        strContent,
                        "http://www.market.example" + feed.getUrl() + " "
                );
                // Cut the first inline <span>...</span> out of the text
                if (shareText.contains("</span>")) {
                    shareText = StringUtils.cutFirstSpan(shareText);
                }
                ActionManager.shareText(getActivity(), shareTitle, shareTitle, shareText);
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    /**
     * Reads the feed's id and user name, so a feed must be set; the comment bar that calls it
     * stays hidden until updateCommentBar runs.
     */
    public void startReply() {
        ActionManager.replyFeed(getActivity(), feed.getId(), feed.getUserName());
    }

    /**
     * True as soon as any feed is known, including the handed-in copy, unlike feedLoaded.
     */
    protected boolean hasFeedLoaded() {
        return feed != null;
    }

    @Override
    public void onFeedReply(FeedReplyEvent event) {
        // The count is raised before the base handler runs, because that handler rebuilds the
        // count row from getReplyCount. Auto notify is off during the swap, so the adapter does
        // not rebind row 0 and its holder is told directly instead.
        if (feedLoaded
                && event.getReply().getFeedId().equals(feed.getId())) {
            Feed.Builder builder = Feed.newBuilder(feed);
            builder.replyNum(feed.getReplyNum() + 1);
            setAutoNotify(false);
            feed = builder.build();
            getDataList().set(0, feed);
            setAutoNotify(true);
            RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(0);
            if (holder != null) {
                ((FeedViewHolder) holder).onFeedReply(feed);
            }
        }
        super.onFeedReply(event);
        updateCommentBar();
        // Scrolls to the last row, where the base handler appends a reply for this feed.
        getRecyclerView().scrollToPosition(getDataList().size() - 1);
    }

    @Subscribe
    public void onLikeChange(LikeChangeEvent event) {
        if (feedLoaded
                && event.getFeedId().equals(feed.getId())) {
            Feed.Builder builder = Feed.newBuilder(feed);
            // The like flag becomes 1 or 0 on a copy of the user action, and the count and recent
            // likers are copied from the event.
            if (event.isLiked()) {
                builder.userAction(UserAction.newBuilder(feed.getUserAction())
                        .like(1)
                        .build());
            } else {
                builder.userAction(UserAction.newBuilder(feed.getUserAction())
                        .like(0)
                        .build());
            }
            builder.likeNum(event.getLikeInfo().getCount());
            builder.recentLikeList(event.getLikeInfo().getRecentLikeList());
            setAutoNotify(false);
            feed = builder.build();
            getDataList().set(0, feed);
            setAutoNotify(true);
            // Auto notify was off during the set, so the change is announced here once.
            getAdapter().notifyItemChanged(0);
            updateCommentBar();
        }
    }

    @Subscribe
    public void onFeedFavoriteChagne(FeedFavoriteEvent event) {
        if (feedLoaded
                && event.getFeedId().equals(feed.getId())) {
            // The event derives the updated feed from the current one.
            feed = event.updateFeed(feed);
            getDataList().set(0, feed);
            setAutoNotify(true);
            getAdapter().notifyItemChanged(0);
            updateCommentBar();
        }
    }

    @Subscribe
    public void onFeedDeleted(FeedDeletedEvent event) {
        // Checks only that a feed exists, not feedLoaded, so deleting the feed also closes a
        // screen still showing the handed-in copy.
        if (feed != null
                && feed.getId().equals(event.feedId)) {
            getActivity().finish();
        }
    }

    @Subscribe
    public void onFeedRecommendEvent(FeedRecommendEvent event) {
        if (feedLoaded
                && event.getFeedId().equals(feed.getId())) {
            feed = event.updateFeed(feed);
            getDataList().set(0, feed);
            setAutoNotify(true);
            getAdapter().notifyItemChanged(0);
            updateCommentBar();
        }
    }

    /**
     * Sections go in right after row 0 and push any rows already loaded down; for example, 2
     * reply-me rows and 3 recent rows give [feed, title, r1, r2, title, c1, c2, c3], where offset
     * becomes 3 and the second title lands at index 4.
     */
    private void setFeed(Feed feed) {
        List<Entity> entityList = getDataList();
        // With no feed yet the server copy is inserted as row 0; otherwise it replaces the
        // handed-in copy there.
        if (this.feed == null) {
            entityList.add(0, feed);
        } else {
            entityList.set(0, feed);
        }
        this.feed = feed;
        setTitleFromFeed(this.feed);
        int offset = 0;
        List<FeedReply> replyMeList = this.feed.getReplyMeRows();
        if (replyMeList != null && !replyMeList.isEmpty()) {
            String replyMeTitle = getString(R.string.str_feed_detail_reply_me, replyMeList.get(0).getUserName());
            entityList.add(1, HolderItem.newBuilder()
                    .entityType("holder_title")
                    .string(replyMeTitle)
                    .build());
            entityList.addAll(2, replyMeList);
            offset = offset + 1 + replyMeList.size();
        }
        List<FeedReply> recentReplyList = this.feed.getRecentReplyRows();
        if (recentReplyList != null && !recentReplyList.isEmpty()) {
            String recentReplyTitle = getString(R.string.str_feed_detail_recent_reply);
            entityList.add(
                    offset + 1,
                    HolderItem.newBuilder()
                            .entityType("holder_title")
                            .string(recentReplyTitle)
                            .build());
            entityList.addAll(offset + 2, recentReplyList);
        }
        // From here on, the event handlers apply changes to this feed.
        feedLoaded = true;
        updateContentUI();
        updateCommentCountRow();
        updateCommentBar();
    }


    private void setTitleFromFeed(Feed feed) {
        getActivity().setTitle(feed.getFeedTypeName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("reloadFeed", feedLoaded);
    }

    @Override
    protected int getReplyCount() {
        // Zero until a feed is known; the base class puts this number in the comment-count text.
        return feed == null ? 0 : feed.getReplyNum();
    }

    @Override
    public void setPresenter(AsyncListContract.Presenter replyListener) {
        // Throws ClassCastException unless the presenter is a ReplyListener.
        this.replyListener = (ReplyListener) replyListener;
        super.setPresenter(replyListener);
    }

    @Override
    protected BindingViewHolder createFeedViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_feed_base, parent, false);
        if (!TextUtils.isEmpty(picType)) {
            return new FeedViewHolder(view, getComponent(), null);
        } else {
            return new FeedViewHolder(view, getComponent(), null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
    }

    private void applyFeedDetailPadding() {
        // Only inside a FeedDetailActivity is clipping turned off, so rows scroll through the
        // bottom padding under the comment bar.
        if (getActivity() instanceof FeedDetailActivity) {
            getRecyclerView().setClipToPadding(false);
            getRecyclerView().setPadding(0, 0, 0, DimenHelper.dpToPx(getActivity(), 39.0F));
        }
    }

    private void updateCommentBar() {
        // Makes the bar visible and sets its text and count from feed, so a feed must be set.
        commentBar.setVisibility(View.VISIBLE);
        commentBar.setCommentBarText(
                getString(R.string.str_comment_bar_feed,
                        feed.getFeedTypeName()));
        commentBar.setReplyCount(feed.getReplyNum());
    }

}
