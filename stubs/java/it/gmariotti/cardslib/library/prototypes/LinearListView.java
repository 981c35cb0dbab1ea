/*
 * Stand-in for cardslib (it.gmariotti.cardslib), which no registry serves: a vertical layout
 * that shows every row of an adapter (no scrolling, no recycling) and rebuilds when the
 * adapter changes.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class LinearListView extends LinearLayout {
    private ListAdapter mAdapter;
    private int mDividerHeight;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The space between two rows, in pixels. */
    public void setDividerHeight(int height) {
        mDividerHeight = height;
        rebuild();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) lp.topMargin = mDividerHeight;
            addView(mAdapter.getView(i, null, this), lp);
        }
    }
}
