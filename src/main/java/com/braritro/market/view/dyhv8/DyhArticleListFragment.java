/*
 * Lists 看看号 articles of the list type given in the listType argument. For the favorite list,
 * onCreate installs a presenter that pages the user's favorite dyhArticle entries, passing the
 * first and last items shown. Rows holding a DyhArticle use DyhArticleViewholder. The layout id
 * doubles as the view type, so onCreateViewHolder inflates it directly, and every other row falls
 * back to the base fragment.
 */
package com.braritro.market.view.dyhv8;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.DyhArticle;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;
import com.braritro.market.view.cardlist.EntityResultListFragment;
import com.braritro.market.view.dyhv8.viewholder.DyhArticleViewholder;
import com.braritro.market.viewholder.BindingViewHolder;

import java.util.List;

import rx.Observable;

/**
 * Articles of 看看号 channels of a list type ("favoriteList": the user's favorite articles); the
 * list makes its own presenter.
 */
public class DyhArticleListFragment extends EntityResultListFragment {
    public static final String LIST_FAVORITE = "favoriteList";

    public static DyhArticleListFragment newInstance(String listType) {
        Bundle args = new Bundle();
        args.putString("listType", listType);
        DyhArticleListFragment fragment = new DyhArticleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other list types keep the presenter the base fragment sets up, if any.
        if (!LIST_FAVORITE.equals(getArguments().getString("listType"))) return;
        setPresenter(new AsyncListPresenter<Result<List<Entity>>>(this) {
            @Override
            protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
                return DataManager.getInstance().getFavoriteList("dyhArticle", page, findFirstItem(), findLastItem());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is the view type, so the holder's layout can be inflated straight from it
        // below.
        return getDataList().get(position) instanceof DyhArticle ? DyhArticleViewholder.LAYOUT_ID : super.getItemViewType(position);
    }

    /** An article in its own row; other entities as plain cards. */
    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type goes back to the base fragment, which assigned it.
        if (viewType != DyhArticleViewholder.LAYOUT_ID) return super.onCreateViewHolder(parent, viewType);
        return new DyhArticleViewholder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false),
                new FragmentBindingComponent(this));
    }
}
