package com.braritro.market.view.cardlist;

import android.view.ViewGroup;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.viewholder.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import adapter.EntityItemFactory;
import holder.BindableHolder;

/**
 * The adapter of an entity list: each item is shown by the first registered factory that accepts
 * it, or else as a plain card of its title and description. It follows the changes of its list.
 */
public class EntityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements adapter.AdapterItemSource {

    private static final int DEFAULT_TYPE = -1;

    private final ObservableList<?> mItems;
    private final List<EntityItemFactory> mFactories = new ArrayList<>();
    private final List<EntityItemFactory> mDefaults = new ArrayList<>();
    private final OnItemClickListener mItemClickListener;

    public EntityListAdapter(ObservableList<?> items, OnItemClickListener itemClickListener) {
        mItems = items;
        mItemClickListener = itemClickListener;
        observe(items);
    }

    private <T> void observe(ObservableList<T> items) {
        items.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<T>>() {
            @Override
            public void onChanged(ObservableList<T> sender) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(ObservableList<T> sender, int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeInserted(ObservableList<T> sender, int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeMoved(ObservableList<T> sender, int from, int to, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(ObservableList<T> sender, int start, int count) {
                notifyItemRangeRemoved(start, count);
            }
        });
    }

    /** The items that the list shows. */
    public java.util.List<?> getItems() {
        return mItems;
    }

    /** Adds a kind of item; factories registered first take precedence. */
    public void register(EntityItemFactory factory) {
        mFactories.add(factory);
    }

    /** register under the name of the newer lists. */
    public void bind(EntityItemFactory factory) {
        register(factory);
    }

    public void addItemType(EntityItemFactory factory) {
        register(factory);
    }

    public void register(EntityItemFactory factory, int index) {
        mFactories.add(index, factory);
    }

    /** Adds a kind of item that the list's own kinds (register) take precedence over. */
    public void registerDefault(EntityItemFactory factory) {
        mDefaults.add(factory);
    }

    private EntityItemFactory factoryAt(int type) {
        return type < mFactories.size() ? mFactories.get(type) : mDefaults.get(type - mFactories.size());
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(mItems.get(position));
    }

    /** The view type of an item: its factory's place, or the plain card's. */
    public int getViewType(Object item) {
        for (int i = 0; i < mFactories.size() + mDefaults.size(); i++) {
            if (factoryAt(i).accepts(item)) return i;
        }
        return DEFAULT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == DEFAULT_TYPE ? new EntityCardViewHolder(parent, mItemClickListener)
                : factoryAt(viewType).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == DEFAULT_TYPE) ((EntityCardViewHolder) holder).bindTo(mItems.get(position));
        else factoryAt(type).bind(holder, mItems.get(position));
        if (holder instanceof BindableHolder && mItems.get(position) instanceof com.braritro.market.model.Feed) {
            ((BindableHolder) holder).bindFeed((com.braritro.market.model.Feed) mItems.get(position));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof BindableHolder) ((BindableHolder) holder).recycle();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
