/*
 * Shows a mixed list of feeds and feed replies, loaded page by page through a FeedContract
 * presenter and kept in sync with event-bus notifications about likes, replies, favorites, editor
 * choice, deletions and blocks. The presenter reads the first and last item ids from this fragment
 * to anchor its requests. It can also call clearAllData, which only sets a flag, so the next
 * non-empty successful response replaces the list instead of merging into it. Event handlers find
 * a feed by id and either write back the updated copy returned by the event or remove the feed
 * from the data list.
 */
package com.braritro.market.view.feed;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.event.FeedBlockEvent;
import com.braritro.market.event.FeedDeleteEvent;
import com.braritro.market.event.FeedEditorChoiceEvent;
import com.braritro.market.event.FeedFavoriteEvent;
import com.braritro.market.event.FeedLikeEvent;
import com.braritro.market.event.FeedPostEvent;
import com.braritro.market.event.FeedReplyBlockEvent;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.event.UserBlockedEvent;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.UserProfile;
import com.braritro.market.network.Result;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.FeedUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.SimpleAsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.FeedViewHolder;
import com.braritro.market.viewholder.GenericBindHolder;
import com.braritro.market.viewholder.UserReplyViewHolder;
import com.braritro.market.widget.PreventAutoScrollListener;
import com.braritro.market.widget.PreventAutoScrollRecyclerView;
import com.braritro.market.widget.Toast;
import com.braritro.market.widget.decoration.ItemDecorations;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedAndFeedReplyListFragment extends SimpleAsyncListFragment<Result<List<Entity>>, Entity>
        implements FeedContract.View {

    /**
     * Same object the base class holds, kept with the FeedContract type so filter can be called;
     * it is null until setPresenter runs.
     */
    private FeedContract.Presenter mPresenter;
    /**
     * Set by clearAllData; read and reset by the next successful response.
     */
    private boolean shouldDeleteAllOnNextDataLoaded;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static FeedAndFeedReplyListFragment newInstance() {
        Bundle args = new Bundle();
        FeedAndFeedReplyListFragment fragment = new FeedAndFeedReplyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().addOnScrollListener(new PreventAutoScrollListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setAutoUpdateContentUiOnDataChanged(true);
        setLayoutManager(new LinearLayoutManager(getActivity()));
        // Decorations are keyed by layout id, which is also the view type returned by
        // getItemViewType, so the two must change together; the last item gets its own divider.
        RecyclerView.ItemDecoration itemDecoration = ItemDecorations.vertical(getActivity())
                .type(R.layout.item_feed_view, R.drawable.divider_content_background_horizontal_10dp)
                .type(R.layout.item_reply_list, R.drawable.divider_content_background_horizontal_10dp)
                .last(R.drawable.divider_content_background_horizontal_1dp)
                .create();
        getRecyclerView().addItemDecoration(itemDecoration);
        // A zero change duration makes notifyItemChanged rebinds, such as like updates, appear
        // without the default cross-fade.
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getContentBackgroundColor());
        // The cast assumes the base layout supplies a PreventAutoScrollRecyclerView; any other
        // RecyclerView throws ClassCastException here.
        PreventAutoScrollRecyclerView recyclerView = (PreventAutoScrollRecyclerView) getRecyclerView();
        recyclerView.setPreventAutoScroll(true);
        // Data is loaded here only if the fragment is visible to the user at this point.
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy and is paired with the unregister call there.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public FeedContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(AsyncListContract.Presenter presenter) {
        super.setPresenter(presenter);
        // Throws ClassCastException if the presenter given is not a FeedContract.Presenter.
        mPresenter = (FeedContract.Presenter) presenter;
    }

    @Subscribe
    public void onLikeChange(FeedLikeEvent event) {
        List<Entity> list = getDataList();
        // A negative index means the feed is not in this list, and the event is ignored.
        int index = FeedUtils.findFeedIndexById(list, event.getId());
        if (index >= 0) {
            Feed feed = (Feed)list.get(index);
            // handleEvent returns the feed to keep, which is written back at the same position
            // before that row is rebound.
            feed = event.handleEvent(feed);
            list.set(index, feed);
            getAdapter().notifyItemChanged(index);
        }
    }

    @Subscribe
    public void onFeedReply(FeedReplyEvent event) {
        FeedReply feedReply = event.getFeedReply();
        List<Entity> list = getDataList();
        int index = FeedUtils.findFeedIndexById(list, feedReply.getFeedId());
        if (index >= 0) {
            Feed feed = (Feed)list.get(index);
            feed = event.handleEvent(feed);
            list.set(index, feed);
            // The holder at this position is cast to FeedViewHolder because the index was found by
            // feed id. When the row is on screen, it updates itself through onFeedReply; otherwise
            // the adapter is told the row changed.
            final FeedViewHolder feedViewHolder = (FeedViewHolder) getRecyclerView().findViewHolderForAdapterPosition(index);
            if (feedViewHolder != null) {
                feedViewHolder.onFeedReply(feed);
            } else {
                getAdapter().notifyItemChanged(index);
            }
        }
    }

    @Subscribe
    public void onFeedFavoriteChange(FeedFavoriteEvent event){
        List<Entity> list = getDataList();
        int index = FeedUtils.findFeedIndexById(list, event.getId());
        Feed feed;
        if (index >= 0) {
            feed = (Feed)list.get(index);
            feed = event.handleEvent(feed);
            list.set(index, feed);
        }
        // After the update, an unfavorited feed is removed. The index still points at it because
        // set does not shift the list.
        if (index >= 0 && !event.isfavorite()) {
            list.remove(index);
        }

    }

    @Subscribe
    public void onFeedRecommendChange(FeedEditorChoiceEvent event){
        List<Entity> list = getDataList();
        int index = FeedUtils.findFeedIndexById(list, event.getId());
        Feed feed;
        if (index >= 0) {
            feed = (Feed)list.get(index);
            // Only the data list is updated here; no adapter notification is issued in this
            // handler.
            feed = event.handleEvent(feed);
            list.set(index, feed);
        }

    }

    @Subscribe
    public void onFeedReplyDelete(FeedReplyDeleteEvent event){
        FeedReply feedReply = event.getFeedReply();
        List<Entity> list = getDataList();
        int index = FeedUtils.findFeedIndexById(list, feedReply.getFeedId());
        if (index >= 0) {
            Feed feed = (Feed)list.get(index);
            feed = event.handleEvent(feed);
            list.set(index, feed);
            getAdapter().notifyItemChanged(index);
        }

    }

    @Subscribe
    public void onFeedReplyBlock(FeedReplyBlockEvent event){
        FeedReply feedReply = event.getFeedReply();
        List<Entity> list = getDataList();
        int index = FeedUtils.findFeedIndexById(list, feedReply.getFeedId());
        if (index >= 0) {
            Feed feed = (Feed)list.get(index);
            feed = event.handleEvent(feed);
            list.set(index, feed);
            getAdapter().notifyItemChanged(index);
        }

    }

    @Subscribe
    public void onUserBlockedEvent(UserBlockedEvent event) {
        UserProfile userProfile = event.getUserProfile();
        // Acts only when the user's black-list or ignore-list value is greater than zero.
        boolean crazyDelete = userProfile.getIsInBlackList() > 0 || userProfile.getIsInIgnoreList() > 0;
        if (crazyDelete) {
            List<Entity> list = getDataList();
            for (int i = 0; i < list.size(); i++) {
                // Only Feed entries are checked; FeedReply entries are left as they are.
                Entity entity = list.get(i);
                if (entity instanceof Feed) {
                    Feed feed = (Feed) entity;
                    // A null result drops the whole feed, a different object replaces it, and the
                    // same instance means nothing changed.
                    Feed newFeed = event.removeFromChildList(feed);
                    if (newFeed == null) {
                        list.remove(i);
                        // Stepping back keeps the element that shifted into slot i from being
                        // skipped.
                        i--;
                    } else if (newFeed != feed) {
                        list.set(i, newFeed);
                    }

                }
            }
        }

    }

    @Subscribe
    public void onFeedPosted(FeedPostEvent event) {
        // Ignored until a presenter is set and the fragment is attached. The presenter's filter
        // then decides whether this list shows the new feed; for example, AppCirclePresenter
        // accepts only type "feed".
        if (mPresenter != null && isAdded()) {
            if (!mPresenter.filter(event.getFeed())) {
                return;
            }
            // New posts go to position 0, and the list then jumps to the top so the post is
            // visible.
            getDataList().add(0, event.getFeed());
            UiUtils.fastScrollToTop(getRecyclerView());
        }
    }

    @Subscribe
    public void onFeedDeleted(FeedDeleteEvent event){
        List<Entity> list = getDataList();
        int index = FeedUtils.findFeedIndexById(list, event.id);
        if (index >= 0) {
            getDataList().remove(index);
        }
    }

    @Subscribe
    public void onFeedBlocked(FeedBlockEvent event){
        // Whether isBlocked is true or false, the feed with this id is removed from the list.
        if(!event.isBlocked){
            List<Entity> list = getDataList();
            int index = FeedUtils.findFeedIndexById(list, event.id);
            if (index >= 0) {
                getDataList().remove(index);
            }
        }else{
            List<Entity> list = getDataList();
            int index = FeedUtils.findFeedIndexById(list, event.id);
            if (index >= 0) {
                getDataList().remove(index);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        final Entity entity = getDataList().get(position);
        int viewType;
        if (EntityUtils.isFeedType(entity.getEntityType())) {
            viewType = R.layout.item_feed_view;
        } else if (EntityUtils.isFeedreply(entity.getEntityType())) {
            viewType = R.layout.item_reply_list;
        } else {
            LogUtils.d( "error viewType : %s", entity.toString());
            throw new RuntimeException("unknown type");
        }
        return viewType;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        GenericBindHolder view = null;
        switch (viewType) {
            case R.layout.item_feed_view: {
                // Feed holders are built on the item_feed_base layout rather than on the viewType
                // layout.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_base, parent, false);
                view = new FeedViewHolder(v, getComponent(), null);
                break;
            }
            case R.layout.item_reply_list: {
                view = new UserReplyViewHolder(true, getActivity(), itemView, getComponent(), null);
                break;
            }
        }
        return view;
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, Result<List<Entity>> data) {
        boolean hasNewData = false;
        if (data.isSuccess()) {
            if (!CollectionUtils.isEmpty(data.getData())) {
                // After clearAllData, the list is emptied so the new page replaces it. Otherwise
                // removeReduplicatedEntity runs over the incoming page and the current list before
                // merging.
                if (shouldDeleteAllOnNextDataLoaded) {
                    getDataList().clear();
                } else {
                    EntityUtils.removeReduplicatedEntity(data.getData(), getDataList(), null);
                }
                // Refresh results are prepended, and a smooth scroll to position 0 follows when
                // UiUtils.canScrollDown returns false.
                if (isRefresh) {
                    getDataList().addAll(0, data.getData());
                    if (!UiUtils.canScrollDown(getRecyclerView())) {
                        getRecyclerView().smoothScrollToPosition(0);
                    }
                } else {
                    // Load-more appends items. With 20 items shown and 10 arriving, size is 20 and
                    // row 19, the previous last row, is notified.
                    int size = getDataList().size();
                    getDataList().addAll(data.getData());
                    getAdapter().notifyItemChanged(size - 1);
                }
                hasNewData = true;
            }
            // The flag is reset on any successful response, even an empty one, so an empty refresh
            // after clearAllData leaves the old items in place.
            shouldDeleteAllOnNextDataLoaded = false;
            // The empty-state text is the default hint on success and the server message on
            // failure.
            setEmptyData(getString(R.string.str_empty_data_hint), 0);
        } else {
            setEmptyData(data.getMessage(), 0);
        }
        updateContentUI();
        return hasNewData;
    }

    @Override
    protected void onRequestFailure(boolean isRefresh, Throwable error) {
        // A failure only shows an error toast; the list and the clear flag stay unchanged.
        Toast.error(getActivity(), error);
    }


    @Override
    public String findFirstItem() {
        String id = null;
        Entity entity = EntityUtils.findFirstFeedAndReplyType(getDataList());
        if (entity != null) {
            if (entity instanceof Feed) {
                Feed feed = (Feed)entity;
                id = feed.getEntityType() + "-" + feed.getId();
            } else if (entity instanceof FeedReply) {
                FeedReply feedReply = (FeedReply)entity;
                id = feedReply.getEntityType() + "-" + feedReply.getId();
            }
        }
        return id;
    }

    @Override
    public String findLastItem() {
        String id = null;
        Entity entity = EntityUtils.findLastFeedAndReplyType(getDataList());
        if (entity != null) {
            if (entity instanceof Feed) {
                Feed feed = (Feed)entity;
                id = feed.getEntityType() + "-" + feed.getId();
            } else if (entity instanceof FeedReply) {
                FeedReply feedReply = (FeedReply)entity;
                id = feedReply.getEntityType() + "-" + feedReply.getId();
            }
        }
        return id;
    }

    @Override
    public void clearAllData() {
        shouldDeleteAllOnNextDataLoaded = true;
    }
}
