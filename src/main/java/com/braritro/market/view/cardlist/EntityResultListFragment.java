package com.braritro.market.view.cardlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.SimpleAsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.OnItemClickListener;
import com.braritro.market.widget.Toast;

import java.util.List;

/**
 * A list of entities (apps, albums...) that its presenter requests page by page: each shown as a
 * card of its title and description, a tap opening its URL. A refresh puts its page on top.
 */
public class EntityResultListFragment extends SimpleAsyncListFragment<Result<List<Entity>>, Entity> {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setAutoUpdateContentUiOnDataChanged(true);
        setLayoutManager(new LinearLayoutManager(getActivity()));
        if (getUserVisibleHint()) initData();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntityCardViewHolder(parent, new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || position >= getDataList().size()) return;
                Entity entity = getDataList().get(position);
                if (!TextUtils.isEmpty(entity.getUrl())) ActionManagerCompat.openUrl(getActivity(), entity.getUrl());
            }
        });
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, Result<List<Entity>> result) {
        List<Entity> data = result.getData();
        if (data == null || data.isEmpty()) return false;
        if (isRefresh) {
            getDataList().clear();
        }
        getDataList().addAll(data);
        return true;
    }

    @Override
    protected void onRequestFailure(boolean isRefresh, Throwable error) {
        Toast.error(getActivity(), error);
    }

    /** The id of the first entity shown, the anchor of a refresh; null when none is. */
    public String findFirstItem() {
        return getDataList().isEmpty() ? null : getDataList().get(0).getId();
    }

    /** The id of the last entity shown, the anchor of the next page; null when none is. */
    public String findLastItem() {
        return getDataList().isEmpty() ? null : getDataList().get(getDataList().size() - 1).getId();
    }
}
