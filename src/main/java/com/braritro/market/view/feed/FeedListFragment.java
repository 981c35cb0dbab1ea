/*
 * Shows a list of feed entries whose requests come from a FeedContract presenter, and answers that
 * presenter's calls for the first and last feed ids and for clearing the data. Each feed is drawn
 * with a layout chosen by its feed type. A refresh puts results at the top and load-more adds them
 * at the end. After clearAllData, the next successful response first empties the list; otherwise
 * duplicates are removed first. A FeedEventProcessor built in onActivityCreated works on the same
 * data list, and this fragment intercepts new-post events in it.
 */
package com.braritro.market.view.feed;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.event.FeedPostEvent;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.network.Result;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.SimpleAsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.GenericBindHolder;
import com.braritro.market.viewholder.v8.AnswerViewHolder;
import com.braritro.market.viewholder.v8.FeedViewHolderV8;
import com.braritro.market.viewholder.v8.QuestionViewHolder;
import com.braritro.market.widget.PreventAutoScrollListener;
import com.braritro.market.widget.PreventAutoScrollRecyclerView;
import com.braritro.market.widget.Toast;
import com.braritro.market.widget.decoration.ItemDecorations;

import java.util.List;

public class FeedListFragment
        extends SimpleAsyncListFragment<Result<List<Entity>>, Entity>
        implements FeedContract.View, FeedEventProcessor.EventInterceptor {

    /**
     * Set by clearAllData and reset by the next successful response, which then clears the old
     * list instead of removing duplicates.
     */
    private boolean shouldDeleteAllOnNextDataLoaded;
    /**
     * The presenter given to setPresenter, kept as a FeedContract.Presenter so its filter can be
     * called.
     */
    private FeedContract.Presenter mPresenter;
    /**
     * Event processor over this fragment's data list; a new one is built on each
     * onActivityCreated.
     */
    private FeedEventProcessor mProcessor;

    public FeedListFragment() {
    }

    public static FeedListFragment newInstance() {
        Bundle args = new Bundle();
        FeedListFragment fragment = new FeedListFragment();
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
        RecyclerView.ItemDecoration itemDecoration = ItemDecorations.vertical(getActivity())
                .type(R.layout.item_feed_layout_v8, R.drawable.divider_content_background_horizontal_10dp)
                .type(R.layout.item_feed_layout_picture, R.drawable.divider_content_background_horizontal_10dp)
                .type(R.layout.item_feed_layout_html_article, R.drawable.divider_content_background_horizontal_10dp)
                .type(R.layout.item_answer_view, R.drawable.divider_content_background_horizontal_10dp)
                .type(R.layout.item_question_view, R.drawable.divider_content_background_horizontal_10dp)
                .last(R.drawable.divider_content_background_horizontal_1dp)
                .create();
        getRecyclerView().addItemDecoration(itemDecoration);
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        // The cast needs the base class's RecyclerView to be a PreventAutoScrollRecyclerView; any
        // other type throws a ClassCastException.
        PreventAutoScrollRecyclerView mRecyclerView = (PreventAutoScrollRecyclerView) getRecyclerView();
        mRecyclerView.setPreventAutoScroll(true);

        // Data is loaded here only when the fragment is marked visible to the user.
        if (getUserVisibleHint()) {
            initData();
        }

        // A processor left from an earlier onActivityCreated is unregistered so that only one
        // stays registered after the view is recreated.
        if (mProcessor != null) {
            mProcessor.unregister();
        }
        mProcessor = new FeedEventProcessor(getDataList(), this);
        mProcessor.register();

    }

    @Override
    public boolean shouldInterceptFeedEvent(Object event) {
        // Returns true for any FeedPostEvent while a presenter is set and the fragment is added,
        // even if the feed is not inserted; all other events return false.
        if (event instanceof FeedPostEvent && mPresenter != null && isAdded()) {
            Feed feed = ((FeedPostEvent) event).getFeed();
            // A posted feed goes to the top of the list only when the presenter's filter accepts
            // it, and the list then jumps to the top.
            if (mPresenter.filter(feed)) {
                getDataList().add(0, feed);
                UiUtils.fastScrollToTop(getRecyclerView());
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProcessor.unregister();
    }

    public FeedContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(AsyncListContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The presenter must be a FeedContract.Presenter, or this cast throws.
        this.mPresenter = (FeedContract.Presenter) presenter;
    }

    @Override
    public int getItemViewType(int position) {
        Entity entity = getDataList().get(position);
        // Only feed entities may be in the list; any other entity is logged and throws.
        if (!EntityUtils.isFeedType(entity.getEntityType())) {
            LogUtils.d("error viewType : %s", entity.toString());
            throw new RuntimeException("unknown type");
        }
        Feed feed = (Feed) entity;
        // Example: feed type "picture" gets the picture layout whatever its HTML-article flag; a
        // "feed" with getIsHtmlArticle() == 1 gets the HTML-article layout.
        return "answer".equals(feed.getFeedType()) ? R.layout.item_answer_view :
                "question".equals(feed.getFeedType()) ? R.layout.item_question_view :
                        "picture".equals(feed.getFeedType()) ? R.layout.item_feed_layout_picture :
                                ((Feed) entity).getIsHtmlArticle() == 1 ? R.layout.item_feed_layout_html_article :
                                        R.layout.item_feed_layout_v8;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GenericBindHolder holder;
        View view;
        // Answer and question layouts get their own holders; every other view type falls through
        // to the default, which inflates item_feed_layout_v8 with FeedViewHolderV8.
        switch (viewType) {
            case R.layout.item_answer_view:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_view, parent, false);
                holder = new AnswerViewHolder(view, getComponent(), null);
                break;
            case R.layout.item_question_view:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_view, parent, false);
                holder = new QuestionViewHolder(view, getComponent(), null);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_feed_layout_v8, parent, false);
                holder = new FeedViewHolderV8(view, getComponent(), null);
                break;
        }
        return holder;
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, Result<List<Entity>> result) {
        boolean hasData = false;
        if (result.isSuccess()) {
            if (!CollectionUtils.isEmpty(result.getData())) {

                // After clearAllData the old list is dropped here; otherwise
                // removeReduplicatedEntity is given the new page and the current list to remove
                // duplicates between them.
                if (this.shouldDeleteAllOnNextDataLoaded) {
                    getDataList().clear();
                } else {
                    EntityUtils.removeReduplicatedEntity(result.getData(), getDataList(), null);
                }

                if (isRefresh) {
                    getDataList().addAll(0, result.getData());
                    if (!UiUtils.canScrollDown(getRecyclerView())) {
                        getRecyclerView().smoothScrollToPosition(0);
                    }
                } else {
                    // The old size is kept so position - 1 can rebind the row that was last before
                    // the append. The decoration gives the last row its own divider.
                    int position = getDataList().size();
                    getDataList().addAll(result.getData());
                    getAdapter().notifyItemChanged(position - 1);
                }
                hasData = true;
            }
            // The flag is reset on any successful result, even an empty one; after a failed result
            // it stays set.
            this.shouldDeleteAllOnNextDataLoaded = false;
            setEmptyData(getString(R.string.str_empty_data_hint), 0);
        } else {
            // On a failed result, the result's message becomes the empty-data text.
            setEmptyData(result.getMessage(), 0);
        }
        updateContentUI();
        return hasData;
    }

    @Override
    protected void onRequestFailure(boolean isRefresh, Throwable error) {
        Toast.error(getActivity(), error);
    }

    @Override
    public String findFirstItem() {
        Feed feed = EntityUtils.findFirstFeedType(getDataList());
        return feed == null ? null : feed.getId();
    }

    @Override
    public String findLastItem() {
        Feed feed = EntityUtils.findLastFeedType(getDataList());
        return feed == null ? null : feed.getId();
    }

    @Override
    public void clearAllData() {
        // Clearing is put off until the next successful response, so the old entries stay on
        // screen while the request runs.
        this.shouldDeleteAllOnNextDataLoaded = true;
    }
}
