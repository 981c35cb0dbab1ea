/*
 * Shows a paged list of comment feeds for one app in a RecyclerView, loading pages through the
 * inherited async-list code and keeping them in one observable list that the adapter reads. The
 * static factories pack the app id, list type, target id, block status, post-handling flag and
 * list kind into the arguments bundle; onCreate reads them back and registers on the default
 * EventBus, and onDestroy unregisters. onActivityCreated restores saved feeds, builds the adapter
 * and hooks an AdapterListChangedCallback to the list's change notifications. Each request sends
 * the ids of the first and last feed-type items, and the EventBus handlers patch, insert or remove
 * single feeds in that same list when they change elsewhere.
 */
package com.braritro.market.view.app;

import androidx.databinding.ObservableArrayList;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.event.FeedDeleteEvent;
import com.braritro.market.event.FeedEditorChoiceEvent;
import com.braritro.market.event.FeedFavoriteEvent;
import com.braritro.market.event.FeedLikeEvent;
import com.braritro.market.event.FeedPostEvent;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.event.UserBlockedEvent;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.UserProfile;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.FeedUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.asynclist.NewAsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.FeedViewHolder;
import com.braritro.market.widget.AdapterListChangedCallback;
import com.braritro.market.widget.PreventAutoScrollListener;
import com.braritro.market.widget.PreventAutoScrollRecyclerView;
import com.braritro.market.widget.Toast;
import com.braritro.market.widget.decoration.ItemDecorations;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class CommentListFragment extends NewAsyncListFragment<List<Feed>> {

    /**
     * Saved-state key for the loaded feeds: written in onSaveInstanceState and read back in
     * onActivityCreated.
     */
    private static final String KEY_DATA = "DATA";

    public static final String KEY_APK_ID = "APK_ID";
    public static final String KEY_TARGET_ID = "TARGET_ID";
    public static final String KEY_LIST_TYPE = "LIST_TYPE";
    public static final String KEY_COMMENT_LIST_TYPE = "COMMENT_LIST_TYPE";
    public static final String KEY_BLOCK_STATUS = "BLOCK_STATUS";
    public static final String KEY_HANDLE_POST_COMMENT = "HANDLE_POST_COMMENT";

    /**
     * List kinds chosen in onCreateRequest: 0 calls getAppCommentList, 1 calls
     * getAppForumCommentList, and any other value takes the default app branch.
     */
    public static final int COMMENT_LIST_TYPE_APP = 0;
    public static final int COMMENT_LIST_TYPE_APP_FORUM = 1;

    private String apkId;
    private String listType;
    private String targetId;
    private boolean handlePostComment;
    private int blockStatus;

    /**
     * Overwritten in onCreate from the arguments with this same default, which is what fragments
     * built by newInstance alone end up with.
     */
    private int commentListType = COMMENT_LIST_TYPE_APP;
    /**
     * The single source of rows for DataAdapter; it is an ObservableArrayList so that the callback
     * attached in onActivityCreated is told of each change.
     */
    private ObservableArrayList<Feed> dataList = new ObservableArrayList<>();
    private AdapterListChangedCallback listChangedCallback;

    public static CommentListFragment newInstance(String apkId, String listType, String targetId, int blockStatus) {
        // This shortcut always sets handlePostComment to true.
        return newInstance(apkId, listType, targetId, true, blockStatus);
    }

    public static CommentListFragment newAppForumInstance(String apkId, String listType, String targetId, int blockStatus) {
        CommentListFragment fragment = newInstance(apkId, listType, targetId, true, blockStatus);
        // Works only because getArguments returns the bundle just set in newInstance, and it must
        // happen before onCreate reads the arguments.
        fragment.getArguments().putInt(KEY_COMMENT_LIST_TYPE, COMMENT_LIST_TYPE_APP_FORUM);
        return fragment;
    }

    public static CommentListFragment newInstance(String apkId, String listType, String targetId,
                                                  boolean handlePostComment, int blockStatus) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APK_ID, apkId);
        bundle.putString(KEY_LIST_TYPE, listType);
        bundle.putString(KEY_TARGET_ID, targetId);
        bundle.putBoolean(KEY_HANDLE_POST_COMMENT, handlePostComment);
        bundle.putInt(KEY_BLOCK_STATUS, blockStatus);

        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentListType = getArguments().getInt(KEY_COMMENT_LIST_TYPE, COMMENT_LIST_TYPE_APP);
        apkId = getArguments().getString(KEY_APK_ID);
        targetId = getArguments().getString(KEY_TARGET_ID);
        listType = getArguments().getString(KEY_LIST_TYPE);
        handlePostComment = getArguments().getBoolean(KEY_HANDLE_POST_COMMENT);
        blockStatus = getArguments().getInt(KEY_BLOCK_STATUS);
        // Registration must come before any @Subscribe handler can run; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().addOnScrollListener(new PreventAutoScrollListener());
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The class loader is set so the Feed parcelables can be unmarshalled from the bundle.
            savedInstanceState.setClassLoader(getClass().getClassLoader());
            ArrayList<Feed> data = savedInstanceState.getParcelableArrayList(KEY_DATA);
            if (data != null) {
                // Feeds restored here are added before the adapter and the callback exist, so no
                // change notification is sent; the adapter created below reads the full list
                // through getItemCount.
                dataList.addAll(data);
            }
        }
        setLayoutManager(new LinearLayoutManager(getActivity()));
        ((PreventAutoScrollRecyclerView) getRecyclerView()).setPreventAutoScroll(true);
        // The divider is keyed to the item_feed_view view type, which getItemViewType returns for
        // every row, with a separate drawable for the last row.
        RecyclerView.ItemDecoration itemDecoration = ItemDecorations.vertical(getActivity())
                .type(R.layout.item_feed_view, R.drawable.divider_content_background_horizontal_10dp)
                .last(R.drawable.divider_content_background_horizontal_1dp)
                .create();
        getRecyclerView().addItemDecoration(itemDecoration);
        // With zero change duration, the notifyItemChanged calls from the event handlers rebind
        // rows without a change animation.
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getContentBackgroundColor());
        setAdapter(new DataAdapter(new FragmentBindingComponent(this)));
        // Must come after setAdapter because the callback wraps the adapter that is installed on
        // the RecyclerView.
        listChangedCallback = new AdapterListChangedCallback<>(getRecyclerView().getAdapter());
        dataList.addOnListChangedCallback(listChangedCallback);

        // Loads at once only when the fragment is visible to the user, so a tab that is off screen
        // does not request on creation.
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_DATA, dataList);
    }

    @Override
    public void onDestroyView() {
        // The list outlives the view, so the callback is detached here to stop notifying a
        // destroyed adapter; the null check covers a second call or a view whose onActivityCreated
        // never ran.
        if (listChangedCallback != null) {
            dataList.removeOnListChangedCallback(listChangedCallback);
            listChangedCallback = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, List<Feed> data) {
        boolean loadMore = false;
        if (!CollectionUtils.isEmpty(data)) {
            // A refresh answers the first page again: the comments already shown are dropped.
            EntityUtils.removeReduplicatedEntity(data, getDataList(), null);
            if (isRefresh) {
                getDataList().addAll(0, data);
                // Smooth-scrolls to the top only when UiUtils.canScrollDown reports false for the
                // list.
                if (!UiUtils.canScrollDown(getRecyclerView())) {
                    getRecyclerView().smoothScrollToPosition(0);
                }
            } else {
                getDataList().addAll(data);
            }
            loadMore = true;
        }
        updateContentUI();
        return loadMore;
    }

    @Override
    protected void onRequestFailure(boolean isRefresh, Throwable e) {
        // A failure only shows a toast; the list already shown is left as it is.
        Toast.error(getActivity(), e);
    }

    @Override
    public Observable<List<Feed>> onCreateRequest(boolean isRefresh, int page) {

        // Both are null when the list holds no feed-type item, as on the first load, so both ids
        // are then sent as null.
        Feed firstItem = EntityUtils.findFirstFeedType(getDataList());
        Feed lastItem = EntityUtils.findLastFeedType(getDataList());

        Observable<List<Feed>> observable;
        switch (commentListType) {
            case COMMENT_LIST_TYPE_APP_FORUM:
                observable = DataManager.getInstance().getAppForumCommentList(apkId, listType, page,
                        firstItem == null ? null : firstItem.getId(),
                        lastItem == null ? null : lastItem.getId(),
                        blockStatus)
                        .flatMap(RxUtils.flatCheckResultToData());
                break;
            case COMMENT_LIST_TYPE_APP:
            default:
                observable = DataManager.getInstance().getAppCommentList(apkId, listType, page,
                        firstItem == null ? null : firstItem.getId(),
                        lastItem == null ? null : lastItem.getId(),
                        blockStatus, 0)
                        .flatMap(RxUtils.flatCheckResultToData());
                break;
        }

        return observable;
    }

    @Override
    protected boolean shouldShowList() {
        // Always true, so the list is shown whatever the load state.
        return true;
    }

    public List<Feed> getDataList() {
        return dataList;
    }

    public RecyclerView.Adapter getAdapter() {
        return getRecyclerView().getAdapter();
    }

    @Subscribe
    public void onLikeChange(FeedLikeEvent event) {
        List<Feed> entities = getDataList();
        // Feeds not in this list give index -1 and are ignored.
        int i = FeedUtils.findFeedIndexById(entities, event.getId());
        if (i >= 0) {
            Feed feed = entities.get(i);
            entities.set(i, event.handleEvent(feed));
            getAdapter().notifyItemChanged(i);
        }
    }

    @Subscribe
    public void onFeedReply(FeedReplyEvent event) {
        FeedReply feedReply = event.getFeedReply();
        List<Feed> entities = getDataList();
        int i = FeedUtils.findFeedIndexById(entities, feedReply.getFeedId());
        if (i >= 0) {
            Feed feed = entities.get(i);
            Feed newFeed = event.handleEvent(feed);
            entities.set(i, newFeed);
            // If the row is on screen, its holder updates itself through onFeedReply instead of a
            // full rebind; rows off screen get notifyItemChanged so that they rebind when shown.
            FeedViewHolder feedViewHolder = (FeedViewHolder) getRecyclerView().findViewHolderForAdapterPosition(i);
            if (feedViewHolder != null) {
                feedViewHolder.onFeedReply(newFeed);
            } else {
                getAdapter().notifyItemChanged(i);
            }
        }
    }

    @Subscribe
    public void onFeedFavoriteChange(FeedFavoriteEvent event) {
        List<Feed> entities = getDataList();
        int i = FeedUtils.findFeedIndexById(entities, event.getId());
        if (i >= 0) {
            Feed feed = entities.get(i);
            // The feed is replaced with its updated copy first; if the event says it is no longer
            // a favorite, it is then removed. Events for unknown ids change nothing.
            entities.set(i, event.handleEvent(feed));
        }
        boolean isfavorite = event.isfavorite();
        if (!isfavorite && i >= 0) {
            entities.remove(i);
        }
    }

    @Subscribe
    public void onFeedRecommendChange(FeedEditorChoiceEvent event) {
        List<Feed> entities = getDataList();
        int i = FeedUtils.findFeedIndexById(entities, event.getId());
        if (i >= 0) {
            Feed feed = entities.get(i);
            entities.set(i, event.handleEvent(feed));
        }
    }

    @Subscribe
    public void onFeedReplyDelete(FeedReplyDeleteEvent event) {
        // Ignored once the fragment is detached from its activity.
        if (!isAdded()) {
            return;
        }
        FeedReply feedReply = event.getFeedReply();
        List<Feed> entities = getDataList();
        int i = FeedUtils.findFeedIndexById(entities, feedReply.getFeedId());
        if (i >= 0) {
            Feed feed = entities.get(i);
            Feed newFeed = event.handleEvent(feed);
            entities.set(i, newFeed);
            getAdapter().notifyItemChanged(i);
        }
    }

    @Subscribe
    public void onUserBlockedEvent(UserBlockedEvent event) {
        UserProfile userProfile = event.getUserProfile();
        // Only a block (a positive count on either list) changes anything; an unblock event leaves
        // the list untouched.
        boolean blocked = userProfile.getIsInBlackList() > 0 || userProfile.getIsInIgnoreList() > 0;
        if (blocked) {
            List<Feed> data = getDataList();
            for (int i = 0; i < data.size(); i++) {
                Feed feed = data.get(i);
                // A null result drops the feed and i-- makes the element shifted into slot i be
                // checked next; a different object replaces it; the same object means no change.
                // Example: in [A, B, C], B gives null, so index 1 is removed, i goes back to 0 and
                // then to 1, which is now C.
                Feed result = event.removeFromChildList(feed);
                if (result == null) {
                    data.remove(i);
                    i--;
                } else if (result != feed) {
                    data.set(i, result);
                }
            }
        }
    }

    @Subscribe
    public void onFeedPosted(FeedPostEvent event) {
        // Only for a fragment built with handlePostComment set, only for feed type "comment", and
        // only when its tid equals targetId (TextUtils.equals also treats two nulls as equal); the
        // new comment goes to the top and the list jumps to position 0 with no offset.
        if (isAdded() && handlePostComment && event.getFeed().getFeedType().equals("comment")
                && TextUtils.equals(targetId, event.getFeed().getTid())) {
            List<Feed> entities = getDataList();
            entities.add(0, event.getFeed());
            ((LinearLayoutManager) getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    @Subscribe
    public void onFeedDeleted(FeedDeleteEvent event) {
        List<Feed> entities = getDataList();
        int i = FeedUtils.findFeedIndexById(entities, event.id);
        if (i >= 0) {
            getDataList().remove(i);
        }
    }

    /**
     * Every row is inflated from item_feed_base as a FeedViewHolder, while getItemViewType reports
     * item_feed_view, the value the item decoration is keyed to.
     */
    private class DataAdapter extends RecyclerView.Adapter<BindingViewHolder> {

        private final FragmentBindingComponent component;

        public DataAdapter(FragmentBindingComponent component) {
            this.component = component;
        }

        @Override
        public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_base, parent, false);
            return new FeedViewHolder(itemView, component, null);
        }

        @Override
        public void onBindViewHolder(BindingViewHolder holder, int position) {
            holder.bindTo(getDataList().get(position));
        }

        @Override
        public int getItemCount() {
            // Reads the live list, so the count changes as soon as the list does.
            return getDataList().size();
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_feed_view;
        }
    }
}
