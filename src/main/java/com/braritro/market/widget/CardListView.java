package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * A card list that also reports how far its content has scrolled from the top, like a
 * ScrollView, beside the usual list scroll callbacks.
 */
public class CardListView extends it.gmariotti.cardslib.library.view.CardListView {

    private AbsListView.OnScrollListener mListScrollListener;
    private ScrollView.OnScrollListener mScrollListener;
    private int mLastScrollY;

    public CardListView(Context context) {
        super(context);
    }

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mListScrollListener = listener;
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mListScrollListener != null) mListScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mListScrollListener != null) {
                    mListScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                reportScroll();
            }
        });
    }

    public void setOnScrollListener(ScrollView.OnScrollListener listener) {
        mScrollListener = listener;
        if (mListScrollListener == null) setOnScrollListener((AbsListView.OnScrollListener) null);
    }

    /** The scroll distance of the first row from its resting place; past it, a large value. */
    private void reportScroll() {
        if (mScrollListener == null || getChildCount() == 0) return;
        View first = getChildAt(0);
        int y = getFirstVisiblePosition() == 0 ? getPaddingTop() - first.getTop() : Integer.MAX_VALUE / 2;
        if (y != mLastScrollY) {
            mScrollListener.onScroll(0, y, 0, mLastScrollY);
            mLastScrollY = y;
        }
    }

    /** The height of the rows shown now. */
    public int getChildrenMeasuredHeight() {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) height += getChildAt(i).getMeasuredHeight();
        return height;
    }
}
