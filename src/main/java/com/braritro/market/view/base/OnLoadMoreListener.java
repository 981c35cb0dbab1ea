package com.braritro.market.view.base;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when a list scrolled down shows its last items, with the number of times it
 * asked so far (1 the first time).
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    private int mLoadCount;

    protected abstract void onLoadMore(int currentPage);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (dy <= 0 || !(manager instanceof LinearLayoutManager) || recyclerView.getAdapter() == null) return;
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (last >= recyclerView.getAdapter().getItemCount() - 2) onLoadMore(++mLoadCount);
    }
}
