/*
 * Shows one child view per item of a BaseAdapter inside a LinearLayout, without recycling or
 * scrolling. The children are rebuilt when an adapter is set, when the adapter reports a data
 * change through its observer, and on notifyDataSetChange or refresh. A rebuild offers each
 * existing child to the adapter as the convert view for its position, then replaces the children
 * with the adapter's results in order.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class LinerAdapterLayout extends LinearLayout {

  private BaseAdapter mAdapter;
  private DataSetObserver mObserver;

  public LinerAdapterLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseAdapter getAdapter() {
    return mAdapter;
  }

  public void setAdapter(BaseAdapter adapter) {
    // Setting the same adapter again does not rebuild; use notifyDataSetChange or refresh for
    // that.
    if (mAdapter == adapter) return;

    // The observer is created once and reused, so the one unregistered from the old adapter is the
    // one that was registered.
    if (mObserver == null) {
      mObserver = new DataSetObserver() {
        @Override public void onChanged() {
          updateChildView();
        }
      };
    }
    if (mAdapter != null) {
      mAdapter.unregisterDataSetObserver(mObserver);
    }
    mAdapter = adapter;
    if (mAdapter != null) {
      mAdapter.registerDataSetObserver(mObserver);
    }
    updateChildView();
  }

  public void notifyDataSetChange() {
    updateChildView();
  }

  /** Lays the adapter's views out again. */
  public void refresh() {
    updateChildView();
  }

  private void updateChildView() {
    if (mAdapter == null) {
      removeAllViews();
    } else {
      List<View> views = new ArrayList<>();
      // Existing children are passed to the adapter as convert views for reuse
      for (int i = 0; i < mAdapter.getCount(); i++) {
        // getChildAt returns null past the current child count, so with 3 children and 5 items,
        // positions 3 and 4 get no convert view; extra old children are dropped below.
        View convertView = getChildAt(i);
        View childView = mAdapter.getView(i, convertView, this);
        views.add(childView);
      }
      // The InLayout variants do not trigger a layout themselves, hence the explicit requestLayout
      // and invalidate after the loop.
      removeAllViewsInLayout();
      for (int i = 0; i < views.size(); i++) {
        ViewGroup.LayoutParams params = views.get(i).getLayoutParams();
        if (params == null) {
          params = generateDefaultLayoutParams();
        }
        addViewInLayout(views.get(i), i, params);
      }
      requestLayout();
      invalidate();
    }
  }
}
