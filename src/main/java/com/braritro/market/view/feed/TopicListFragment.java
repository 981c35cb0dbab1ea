/*
 * Displays a paged list of topics in a RecyclerView, loading pages through the base async-list
 * fragment and merging them into one observable list. onCreateRequest asks DataManager for a page
 * bounded by the ids of the first and last loaded topics. onRequestResponse then prepends
 * refreshed results or appends further pages. The list drives a MultiTypeAdapter through a change
 * callback, so every mutation updates the rows, and it is saved to and restored from the instance
 * state bundle. A TopicListDeleteEvent from EventBus removes the matching topic, and each row
 * opens that topic's feed when tapped.
 */
package com.braritro.market.view.feed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.databinding.ItemTopicBinding;
import com.braritro.market.event.TopicListDeleteEvent;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Topic;
import com.braritro.market.network.Result;
import com.braritro.market.util.CircleTransform;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.asynclist.NewAsyncListFragment;
import com.braritro.market.viewholder.GenericBindHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.widget.AdapterListChangedCallback;
import com.braritro.market.widget.Toast;
import com.braritro.market.widget.decoration.ItemDecorations;
import com.braritro.market.widget.decoration.VerticalItemDecoration;
import com.braritro.market.widget.multitype.BaseViewHolderFactor;
import com.braritro.market.widget.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class TopicListFragment extends NewAsyncListFragment<Result<List<Topic>>> {
    /**
     * Bundle key under which the loaded topics are saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_DATA = "DATA";

    /**
     * Single source of rows for the adapter; as an ObservableArrayList it reports each add and
     * remove to the callback attached in onActivityCreated.
     */
    private final ObservableArrayList<Topic> dataList = new ObservableArrayList<>();

    private MultiTypeAdapter adapter;

    public TopicListFragment() {
    }

    public static TopicListFragment newInstance() {

        Bundle args = new Bundle();

        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Setting the class loader lets the bundle rebuild the parcelled Topic objects from
            // the app's own classes.
            savedInstanceState.setClassLoader(getClass().getClassLoader());
            ArrayList<Topic> topicList = savedInstanceState.getParcelableArrayList(KEY_DATA);
            if (topicList != null) {
                dataList.addAll(topicList);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayoutManager(new LinearLayoutManager(getActivity()));
        VerticalItemDecoration decoration = ItemDecorations.vertical(getActivity())
                .type(R.layout.item_topic, R.drawable.divider_content_background_horizontal_1dp)
                .last(R.drawable.divider_content_background_horizontal_1dp)
                .create();
        getRecyclerView().addItemDecoration(decoration);
        // A zero change duration makes updated rows redraw in place instead of cross-fading.
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getContentBackgroundColor());
        getRecyclerView().setClipToPadding(false);
        // onActivityCreated can run again for the same fragment instance when its view is
        // recreated; creating the adapter and attaching the list callback only once keeps a single
        // callback on the list, so changes are not reported twice.
        if (adapter == null) {
            adapter = new MultiTypeAdapter(dataList);
            adapter.register(new TopicViewHolderFactor());
            dataList.addOnListChangedCallback(new AdapterListChangedCallback<>(adapter));
        }
        setAdapter(adapter);
        // Loads only when the fragment is visible to the user, for example as the current page of
        // a pager.
        if (getUserVisibleHint()) {
            initData();
        }

        // The isRegistered check is needed because this method can run several times during the
        // fragment's life, and registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public MultiTypeAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, Result<List<Topic>> result) {
        boolean successful = false;
        if (!CollectionUtils.isEmpty(result.getData())) {
            // Duplicate handling is left to EntityUtils, given the new page and the loaded list,
            // before anything is inserted.
            EntityUtils.removeReduplicatedEntity(result.getData(), dataList, null);
            if (isRefresh) {
                // A refresh inserts the page at the top; e.g. with 20 topics loaded, a refresh of
                // 3 puts them at positions 0 to 2 and shifts the old ones to 3 to 22.
                dataList.addAll(0, result.getData());
                // Scrolls back to the top whenever the list cannot scroll further down.
                if (!UiUtils.canScrollDown(getRecyclerView())) {
                    getRecyclerView().smoothScrollToPosition(0);
                }
            } else {
                dataList.addAll(result.getData());
            }
            successful = true;
        }
        updateContentUI();
        return successful;
    }

    @Override
    protected void onRequestFailure(boolean isRefresh, Throwable throwable) {
        Toast.error(getActivity(), throwable);
    }

    @Override
    public Observable<Result<List<Topic>>> onCreateRequest(boolean isRefresh, int page) {
        // The first and last loaded ids go with the page number as cursors, both null when the
        // list is empty; the response passes through RxUtils.checkResult before it reaches
        // onRequestResponse.
        return DataManager.getInstance()
                .getTopicTagList(page, findFirstItem(), findLastItem())
                .compose(RxUtils.<Result<List<Topic>>>applyIOSchedulers())
                .map(RxUtils.<List<Topic>>checkResult());
    }

    @Override
    protected boolean shouldShowList() {
        return dataList.size() > 0;
    }

    /**
     * Id of the topmost topic, or null if nothing is loaded.
     */
    public String findFirstItem() {
        if (dataList.size() > 0) {
            return dataList.get(0).getId();
        }
        return null;
    }

    /**
     * Id of the bottom topic, or null on an empty list.
     */
    public String findLastItem() {
        if (dataList.size() > 0) {
            return dataList.get(dataList.size() - 1).getId();
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // ObservableArrayList extends ArrayList, so it can be stored directly as a parcelable
        // list.
        outState.putParcelableArrayList(KEY_DATA, dataList);
    }

    @Subscribe
    public void onTopicListDeleted(TopicListDeleteEvent event) {
        // Ids are compared with TextUtils.equals, and removing from dataList also removes the row
        // through the list callback.
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.equals(dataList.get(i).getId(), event.id)) {
                dataList.remove(i);
            }
        }
    }

    /**
     * Non-static so its binding component can be built from the enclosing fragment; it claims
     * every Topic item and inflates the topic row layout.
     */
    public class TopicViewHolderFactor extends BaseViewHolderFactor<TopicViewHolder> {

        private final FragmentBindingComponent component = new FragmentBindingComponent(getFragment());

        @Override
        public TopicViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(getItemViewType(), parent, false);
            // Rows get no action handler; the click is wired in bindToContent instead.
            return new TopicViewHolder(view, component, null);
        }

        @Override
        public boolean isSuitedToViewHolder(Object t) {
            if (t instanceof Topic) {
                return true;
            }
            return false;
        }

        @Override
        public int getItemViewType() {
            return TopicViewHolder.LAYOUT_ID;
        }
    }

    public static class TopicViewHolder extends GenericBindHolder<ItemTopicBinding, Topic> {

        public static final int LAYOUT_ID = R.layout.item_topic;

        public TopicViewHolder(View itemView, DataBindingComponent dataBindingComponent, ItemActionHandler actionHandler) {
            super(itemView, dataBindingComponent, actionHandler);
        }

        @Override
        public void bindToContent(final Topic topic) {
            ItemTopicBinding binding = getBinding();
            binding.setModel(topic);
            binding.setTransformer(CircleTransform.getInstance(getContext()));
            final int feedCount = topic.getCommentNum();
            final int followCount = topic.getFollowNum();
            binding.followNumView.setText(getContext().getString(R.string.str_topic_detail_follow, followCount));
            binding.topicNumView.setText(getContext().getString(R.string.str_topic_detail_feed, feedCount));
            binding.executePendingBindings();
            // Opens the topic feed keyed by the topic's title, not its id.
            binding.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionManager.startTopicFeedActivity(getContext(), topic.getTitle());
                }
            });
        }
    }

}
