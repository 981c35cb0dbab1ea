/*
 * Ties an ObservableArrayList of rows to a RecyclerView. A callback on dataList, registered in the
 * constructor, turns each change into the matching notify call on an inner DataAdapter and then,
 * if enabled, chooses again between the list and the empty text. The adapter holds no data of its
 * own: it asks the fragment's getItemCount, getItemViewType, onCreateViewHolder and
 * onBindViewHolder. Subclasses shape the rows by overriding those. The adapter is set on the list
 * each time the view is created.
 */
package com.braritro.market.view.base.asynclist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.viewholder.BindingViewHolder;

/**
 * An async list page whose items of type E are kept in dataList. The list's adapter asks the
 * fragment for view types and holders, and follows the changes of dataList while auto-notify is
 * on; with auto-update on, the empty text follows them too.
 */
public abstract class AsyncListFragment<T, E> extends NewAsyncListFragment<T> {

    protected final ObservableArrayList<E> dataList = new ObservableArrayList<>();
    private final DataAdapter mDataAdapter = new DataAdapter();
    /**
     * On by default. While it is off, changes to dataList are not passed to the adapter, though
     * afterChange still runs for each of them.
     */
    private boolean mAutoNotify = true;
    /**
     * Off by default, so changes to dataList then leave the choice between list and empty text as
     * it is.
     */
    private boolean mAutoUpdateContentUi;

    public AsyncListFragment() {
        dataList.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<E>>() {
            @Override
            public void onChanged(ObservableList<E> sender) {
                if (mAutoNotify) mDataAdapter.notifyDataSetChanged();
                afterChange();
            }

            @Override
            public void onItemRangeChanged(ObservableList<E> sender, int start, int count) {
                if (mAutoNotify) mDataAdapter.notifyItemRangeChanged(start, count);
                afterChange();
            }

            @Override
            public void onItemRangeInserted(ObservableList<E> sender, int start, int count) {
                if (mAutoNotify) mDataAdapter.notifyItemRangeInserted(start, count);
                afterChange();
            }

            // A move of count items has no single adapter call here, so the whole list is
            // refreshed.
            @Override
            public void onItemRangeMoved(ObservableList<E> sender, int from, int to, int count) {
                if (mAutoNotify) mDataAdapter.notifyDataSetChanged();
                afterChange();
            }

            @Override
            public void onItemRangeRemoved(ObservableList<E> sender, int start, int count) {
                if (mAutoNotify) mDataAdapter.notifyItemRangeRemoved(start, count);
                afterChange();
            }
        });
    }

    private void afterChange() {
        // dataList can change while the fragment has no view; updateContentUI is skipped then.
        if (mAutoUpdateContentUi && getView() != null) updateContentUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs on every view creation, so a recreated view gets the same adapter and the rows
        // still held in dataList.
        setAdapter(mDataAdapter);
        return view;
    }

    public ObservableArrayList<E> getDataList() {
        return dataList;
    }

    /** Whether the adapter follows the changes of dataList. */
    public void setAutoNotify(boolean autoNotify) {
        mAutoNotify = autoNotify;
    }

    /** Whether the adapter follows the changes of dataList (setAutoNotify). */
    public void setNotifyAdapter(boolean notifyAdapter) {
        setAutoNotify(notifyAdapter);
    }

    /** Whether the list or the empty text is chosen again after each change of dataList. */
    public void setAutoUpdateContentUiOnDataChanged(boolean autoUpdate) {
        mAutoUpdateContentUi = autoUpdate;
    }

    @Override
    protected boolean shouldShowList() {
        // An empty dataList shows the empty text rather than the list.
        return getItemCount() > 0;
    }

    public int getItemCount() {
        return dataList.size();
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public void onBindViewHolder(BindingViewHolder holder, int position) {
        // By default this binds the row at the same position of dataList. A subclass that shows
        // rows not in dataList overrides getItemCount together with this.
        holder.bindTo(dataList.get(position));
    }

    /**
     * Each call goes back to the fragment, so the adapter and the fragment always report the same
     * count and view types.
     */
    private class DataAdapter extends RecyclerView.Adapter<BindingViewHolder> {
        @Override
        public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return AsyncListFragment.this.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BindingViewHolder holder, int position) {
            AsyncListFragment.this.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return AsyncListFragment.this.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return AsyncListFragment.this.getItemViewType(position);
        }
    }
}
