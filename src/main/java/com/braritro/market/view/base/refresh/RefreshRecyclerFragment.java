package com.braritro.market.view.base.refresh;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.view.base.OnLoadMoreListener;
import com.braritro.market.widget.PreventAutoScrollRecyclerView;

/**
 * A list page: a RecyclerView under a pull-to-refresh layout, with an empty or error text and a
 * progress bar shown in place of the list. Pulling down calls onRefresh; scrolling near the end
 * calls onLoadMore, until a page brings nothing more.
 */
public class RefreshRecyclerFragment extends BaseFragment implements Refreshable, ScrollableFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private ProgressBar mProgressBar;
    private boolean mLoadMoreEnabled = true;
    private boolean mHasMore = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mEmptyViewEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mSwipeRefreshLayout = new SwipeRefreshLayout(inflater.getContext());
        mRecyclerView = new PreventAutoScrollRecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mSwipeRefreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(inflater.getContext());
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setOnClickListener(v -> onEmptyViewClick());
        root.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(inflater.getContext());
        mProgressBar.setVisibility(View.GONE);
        root.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        mRecyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoadMore(int currentPage) {
                if (mLoadMoreEnabled && mHasMore && !mRefreshing && !mLoadingMore) RefreshRecyclerFragment.this.onLoadMore();
            }
        });
        return root;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return mRecyclerView == null ? null : mRecyclerView.getAdapter();
    }

    public void setRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    /** The text (and icon, 0 for none) shown when the list has nothing to show. */
    public void setEmptyData(CharSequence text, int iconRes) {
        mEmptyView.setText(text);
        mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
    }

    /** What a tap on the empty text does instead of refreshing the list (null: refresh). */
    public void setEmptyClickListener(View.OnClickListener listener) {
        mEmptyView.setOnClickListener(listener != null ? listener : v -> onEmptyViewClick());
    }

    /** A tap on the empty text: refreshes the list. */
    protected void onEmptyViewClick() {
        refresh(true);
    }

    /** Whether the empty text may show when the list has nothing to show (a detail with a header never needs it). */
    public void setEmptyViewEnabled(boolean enabled) {
        mEmptyViewEnabled = enabled;
        updateContentUI();
    }

    /** Shows the list or, when it has nothing to show, the empty text. */
    public void updateContentUI() {
        if (mRecyclerView == null) return;
        boolean showList = shouldShowList();
        mRecyclerView.setVisibility(showList ? View.VISIBLE : View.INVISIBLE);
        mEmptyView.setVisibility(showList || !mEmptyViewEnabled || mProgressBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    protected boolean shouldShowList() {
        return getAdapter() != null && getAdapter().getItemCount() > 0;
    }

    /** False shows the progress bar in place of the content. */
    public void setContentShown(boolean shown) {
        if (mProgressBar == null) return;
        mProgressBar.setVisibility(shown ? View.GONE : View.VISIBLE);
        if (shown) updateContentUI();
        else mEmptyView.setVisibility(View.GONE);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /** Sets the loading state and shows it: the pull indicator for a refresh. */
    protected void setLoadingState(boolean refreshing, boolean loadingMore) {
        mRefreshing = refreshing;
        mLoadingMore = loadingMore;
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing() != refreshing) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /** Whether scrolling to the end asks for one more page. */
    protected void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /** Called when the user pulls the list down. */
    protected void onRefresh() {
        setLoadingState(false, mLoadingMore);
    }

    /** Called when the list is scrolled near its end. */
    protected void onLoadMore() {
    }

    @Override
    public void refresh(boolean showIndicator) {
        if (showIndicator && mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void scrollToTop(boolean fast) {
        if (mRecyclerView == null) return;
        if (fast) mRecyclerView.scrollToPosition(0);
        else mRecyclerView.smoothScrollToPosition(0);
    }
}
