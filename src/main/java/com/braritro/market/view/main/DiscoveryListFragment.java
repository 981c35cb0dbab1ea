/*
 * Shows the discovery channel as a feed list. "discovery" and "feed" entities get the discovery
 * item layout, and their rows are separated by a 10dp background divider. The layout resource id
 * doubles as the view type. onCreateViewHolder turns it into a DiscoveryViewHolder and passes any
 * other type to the feed list's own holders.
 */
package com.braritro.market.view.main;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.model.Entity;
import com.braritro.market.view.feed.FeedListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.DiscoveryViewHolder;
import com.braritro.market.widget.PreventAutoScrollRecyclerView;
import com.braritro.market.widget.decoration.ItemDecorations;

public class DiscoveryListFragment extends FeedListFragment {

    public static DiscoveryListFragment newInstance() {
        Bundle args = new Bundle();
        DiscoveryListFragment fragment = new DiscoveryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The divider is applied by layout type, so only discovery item rows are spaced.
        RecyclerView.ItemDecoration decoration = ItemDecorations.vertical(getActivity())
                .type(R.layout.item_discovery_view, R.drawable.divider_content_background_horizontal_10dp)
                .create();
        getRecyclerView().addItemDecoration(decoration);
        ((PreventAutoScrollRecyclerView) getRecyclerView()).setPreventAutoScroll(true);
    }

    @Override
    public int getItemViewType(int position) {
        Entity entity = getDataList().get(position);
        // The entity type string picks the layout; any type other than the two shown returns 0.
        switch (entity.getEntityType()) {
            case "discovery":
            case "feed":
                return R.layout.item_discovery_view;
        }

        return 0;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout id, so it is inflated before choosing the holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        BindingViewHolder holder;
        switch (viewType) {
            case R.layout.item_discovery_view:
                holder = new DiscoveryViewHolder(view, getComponent(), null);
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }
}
