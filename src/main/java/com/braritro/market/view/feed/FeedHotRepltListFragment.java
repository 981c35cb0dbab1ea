/*
 * Shows a paged list of hot replies for one feed and keeps it in step with reply and user events.
 * Pages come from DataManager, with the ids of the first and last replies already shown sent as
 * cursors. A refresh puts new replies at the front and load-more adds them at the end. The replies
 * live in an ObservableArrayList whose change callback notifies the adapter, so each change to the
 * list updates the RecyclerView. The fragment registers on the default EventBus in onCreate and
 * unregisters in onDestroy, and its subscribers edit the list in place.
 */
package com.braritro.market.view.feed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.event.FeedReplyBlockEvent;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.event.FeedReplyLikeEvent;
import com.braritro.market.event.UserBlockedEvent;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.UserProfile;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.FeedUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.asynclist.NewAsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.MultiFeedReplyViewHolder;
import com.braritro.market.widget.AdapterListChangedCallback;
import com.braritro.market.widget.Toast;
import com.braritro.market.widget.decoration.ItemDecorations;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class FeedHotRepltListFragment extends NewAsyncListFragment<List<FeedReply>> {

    /**
     * Bundle key under which the shown replies are saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_DATA = "DATA";
    /**
     * Argument key for the feed id. onCreate reads the arguments with no null check, so the
     * fragment must be created through newInstance or given equivalent arguments.
     */
    public static final String KEY_FEED_ID = "KEY_FEED_ID";
    /**
     * Binding component passed to every view holder; it is built in onCreate.
     */
    private DataBindingComponent component;
    /**
     * Links dataList changes to adapter notifications; it is kept so setAdapter can detach it
     * before attaching a new one.
     */
    private AdapterListChangedCallback onListChangeCallback;
    /**
     * Backing list of the adapter: changing it notifies the adapter through onListChangeCallback,
     * so code here edits this list instead of calling notify methods.
     */
    private ObservableArrayList<FeedReply> dataList = new ObservableArrayList<>();
    /**
     * Feed id read from the arguments and sent with each page request.
     */
    private String id;

    public FeedHotRepltListFragment() {
    }

    /**
     * Stores the feed id in the arguments, which the framework restores when it recreates the
     * fragment.
     */
    public static FeedHotRepltListFragment newInstance(String feedId) {
        Bundle args = new Bundle();
        args.putString(KEY_FEED_ID, feedId);
        FeedHotRepltListFragment fragment = new FeedHotRepltListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the live observable list, not a copy, so a caller's edits reach the adapter.
     */
    public List<FeedReply> getDataList() {
        return dataList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.component = new FragmentBindingComponent(this);
        id = getArguments().getString(KEY_FEED_ID);
        if (savedInstanceState != null) {
            // The restored bundle must use this class loader so the FeedReply parcelables in it
            // can be read.
            savedInstanceState.setClassLoader(getClass().getClassLoader());
            ArrayList<FeedReply> list = savedInstanceState.getParcelableArrayList(KEY_DATA);
            if (list != null) {
                // The adapter and its list callback are attached later in onActivityCreated, so
                // restored replies notify nothing here; the adapter reads their count once it is
                // set.
                dataList.addAll(list);
            }
        }

        // Subscribers stay registered for the whole fragment lifetime, not just while its view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The full list is saved so a recreated fragment shows it again without a new request.
        outState.putParcelableArrayList(KEY_DATA, dataList);
    }

    public DataBindingComponent getComponent() {
        return component;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyData(getString(R.string.str_empty_data), 0);
        // The setAdapter override below also hooks dataList to this adapter.
        setAdapter(new DataAdapter());
        // Draws a 1dp divider under each reply row and after the last item.
        getRecyclerView().addItemDecoration(ItemDecorations.vertical(getActivity())
                .type(R.layout.item_feed_reply, R.drawable.divider_content_background_horizontal_1dp)
                .last(R.drawable.divider_content_background_horizontal_1dp)
                .create());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        // A change duration of zero makes row replacements made with set(), such as likes and
        // nested reply updates, redraw without a crossfade.
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getContentBackgroundColor());
        setRefreshEnable(true);
        setLoadMoreEnable(true);
        // Data is loaded here only when the fragment is marked visible to the user.
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Detaching the old callback first means only the current adapter gets list changes;
        // otherwise an earlier adapter would keep being notified.
        if (onListChangeCallback != null) {
            dataList.removeOnListChangedCallback(onListChangeCallback);
            onListChangeCallback = null;
        }
        onListChangeCallback = new AdapterListChangedCallback<>(adapter);
        dataList.addOnListChangedCallback(onListChangeCallback);
    }

    @Override
    public Observable<List<FeedReply>> onCreateRequest(boolean isRefresh, int page) {
        // The first and last replies in the current list become the request cursors; on an empty
        // list both ids are null.
        FeedReply first = EntityUtils.findFirstFeedReplyType(getDataList());
        FeedReply last = EntityUtils.findLastFeedReplyType(getDataList());
        // checkResultToData unwraps the response into the reply list that onRequestResponse
        // receives.
        return DataManager.getInstance().getHotFeedReplyList(id, page, first != null ? first.getId() : null, last != null ? last.getId() : null)
                .map(RxUtils.<List<FeedReply>>checkResultToData());
    }

    @Override
    protected boolean shouldShowList() {
        // The list is shown once any load has finished, even an empty one, so the empty-data text
        // can appear.
        return isDataLoaded();
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, List<FeedReply> data) {
        boolean hasData = false;
        if (data != null && !data.isEmpty()) {
            // Example: with 3 replies shown, a refresh returning 2 puts the new ones at indices 0
            // and 1 and moves the old ones to indices 2 to 4.
            if (isRefresh) {
                getDataList().addAll(0, data);
                // When the list cannot scroll further down, it scrolls smoothly to the top so the
                // new replies come into view.
                if (!UiUtils.canScrollDown(getRecyclerView())) {
                    getRecyclerView().smoothScrollToPosition(0);
                }
            } else {
                getDataList().addAll(data);
            }
            hasData = true;
        }
        // The content UI is updated even when the page was null or empty.
        updateContentUI();
        // Tells the base class whether the page held any replies; a null or empty page returns
        // false.
        return hasData;
    }

    @Override
    protected void onRequestFailure(boolean isRefresh, Throwable error) {
        // A failed request only shows an error toast and leaves the list unchanged.
        Toast.error(getActivity(), error);
    }

    /**
     * Adapter that reads rows straight from dataList. It has one view type, the reply layout id,
     * which onCreateViewHolder inflates directly.
     */
    private class DataAdapter extends RecyclerView.Adapter<BindingViewHolder> {

        @Override
        public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return FeedHotRepltListFragment.this.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BindingViewHolder holder, int position) {
            holder.bindTo(dataList.get(position));
        }

        @Override
        public int getItemCount() {
            return getDataList().size();
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_feed_reply;
        }
    }

    /**
     * Inflates the layout whose id is the view type and wraps it in a MultiFeedReplyViewHolder
     * that shares the fragment's binding component.
     */
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(viewType, parent, false);
        return new MultiFeedReplyViewHolder(view, component, null);
    }

    /**
     * update the object since the id are identified.
     */
    @Subscribe
    public void onFeedReplyLike(FeedReplyLikeEvent event) {
        List<FeedReply> entities = getDataList();
        // A negative index means the reply is not shown, and the event is ignored. Otherwise the
        // event builds the updated reply, and set() replaces the row, which notifies the adapter.
        int i = FeedUtils.findFeedReplyIndexById(entities, event.getId());
        if (i >= 0) {
            FeedReply feedReply = entities.get(i);
            feedReply = event.handleEvent(feedReply);
            getDataList().set(i, feedReply);
        }
    }

    @Subscribe
    public void onFeedReply(FeedReplyEvent event) {
        // must be new reply
        FeedReply reply = event.getFeedReply();
        // Stays -1 unless some shown reply is the parent of the new one. Only replies that have a
        // parent are handled, and only when the list is not empty.
        int lastPosition = -1;
        if (!getDataList().isEmpty() && reply.hasParentReply()) {
            // it is a reply to another reply
            List<FeedReply> entities = getDataList();
            for (int i = 0; i < entities.size(); i++) {
                Entity entity = entities.get(i);
                if (entity instanceof FeedReply) {
                    FeedReply sourceReply = (FeedReply) entity;
                    if (sourceReply.getId().equals(reply.getParentReplyId())) {
                        lastPosition = i;
                        // The parent's reply rows are copied into a new list rather than changed
                        // in place, so the old FeedReply object stays as it was.
                        List<FeedReply> newList = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(sourceReply.getReplyRows())) {
                            newList.addAll(sourceReply.getReplyRows());
                        }
                        newList.add(reply);
                        // Example: a parent with a count of 4 and 2 shown child rows becomes a
                        // copy with a count of 5 and 3 rows, the new reply last.
                        sourceReply = FeedReply.builder(sourceReply)
                                .setReplyRowsCount(sourceReply.getReplyRowsCount() + 1)
                                .setReplyRows(newList)
                                .build();
                        getDataList().set(i, sourceReply);
                    }
                }
            }
            // If no parent was found, the reply is added as its own row at the end and the list
            // scrolls to it.
            if (lastPosition < 0) {
                getDataList().add(reply);
                getRecyclerView().scrollToPosition(getDataList().size() - 1);
            }
        }
    }

    @Subscribe
    public void onFeedReplyDelete(FeedReplyDeleteEvent event) {
        List<FeedReply> entities = getDataList();
        FeedReply newReply = event.getFeedReply();
        // Child replies are removed from their parent's rows; replies without a parent are removed
        // as rows of the list.
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            if (entity instanceof FeedReply) {
                FeedReply sourceReply = (FeedReply) entity;
                if (newReply.hasParentReply()) {
                    // if the entity has a parent reply
                    if (sourceReply.getId().equals(newReply.getParentReplyId())) {
                        // The null check in the loop condition skips parents that have no reply
                        // rows.
                        for (int j = 0; sourceReply.getReplyRows() != null && j < sourceReply.getReplyRows().size(); j++) {
                            if (sourceReply.getReplyRows().get(j).getId().equals(newReply.getId())) {
                                List<FeedReply> newList = new ArrayList<>();
                                if (!CollectionUtils.isEmpty(sourceReply.getReplyRows())) {
                                    newList.addAll(sourceReply.getReplyRows());
                                }
                                newList.remove(j);
                                // Example: a parent with a count of 5 and 3 rows becomes a copy
                                // with a count of 4 and 2 rows.
                                sourceReply = FeedReply.builder(sourceReply)
                                        .setReplyRowsCount(sourceReply.getReplyRowsCount() - 1)
                                        .setReplyRows(newList)
                                        .build();
                                getDataList().set(i, sourceReply);
                            }
                        }
                    }
                } else {
                    if (sourceReply.getId().equals(newReply.getId())) {
                        entities.remove(i);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onFeedReplyBlock(FeedReplyBlockEvent event) {
        List<FeedReply> entities = getDataList();
        FeedReply newReply = event.getFeedReply();
        // Does the same as the delete handler: a blocked child reply leaves its parent's rows and
        // the count drops by one, and a blocked top-level reply is removed from the list.
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            if (entity instanceof FeedReply) {
                FeedReply sourceReply = (FeedReply) entity;
                if (newReply.hasParentReply()) {
                    if (sourceReply.getId().equals(newReply.getParentReplyId())) {
                        for (int j = 0; sourceReply.getReplyRows() != null && j < sourceReply.getReplyRows().size(); j++) {
                            if (sourceReply.getReplyRows().get(j).getId().equals(newReply.getId())) {
                                List<FeedReply> newList = new ArrayList<>();
                                if (!CollectionUtils.isEmpty(sourceReply.getReplyRows())) {
                                    newList.addAll(sourceReply.getReplyRows());
                                }
                                newList.remove(j);
                                sourceReply = FeedReply.builder(sourceReply)
                                        .setReplyRowsCount(sourceReply.getReplyRowsCount() - 1)
                                        .setReplyRows(newList)
                                        .build();
                                getDataList().set(i, sourceReply);
                            }
                        }
                    }
                } else {
                    if (sourceReply.getId().equals(newReply.getId())) {
                        entities.remove(i);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onUserBlockedEvent(UserBlockedEvent event) {
        UserProfile userProfile = event.getUserProfile();
        // Acts only when the user's black-list or ignore-list value is above zero.
        final boolean crazyDelete = userProfile.getIsInBlackList() > 0 || userProfile.getIsInIgnoreList() > 0;
        if (crazyDelete) {
            List<FeedReply> dataList = getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                Entity entity = dataList.get(i);
                if (entity instanceof FeedReply) {
                    FeedReply feed = (FeedReply) entity;
                    // A null result removes the row; a different object replaces it; the same
                    // object leaves it alone.
                    FeedReply result = event.removeFeedReply(feed);
                    if (result == null) {
                        dataList.remove(i);
                        // Stepping i back keeps the next row, which has shifted into index i, from
                        // being skipped. Example: rows [A, B, C] with B removed at i = 1 become
                        // [A, C], and the next pass checks C at index 1.
                        i--;
                    } else if (result != feed) {
                        dataList.set(i, result);
                    }
                }
            }
        }
    }
}
