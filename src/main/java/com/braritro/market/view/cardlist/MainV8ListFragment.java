package com.braritro.market.view.cardlist;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Entity;

import java.util.List;

import rx.Observable;

/** The home's headline page: the main index of feeds and cards. */
public class MainV8ListFragment extends EntityListFragment {

    public static MainV8ListFragment newInstance() {
        return new MainV8ListFragment();
    }

    /** The list's recycler view, or null before the page's views exist. */
    public RecyclerView getListRecyclerView() {
        return getView() == null ? null : getRecyclerView();
    }

    /** A refresh sends the first shown entity as anchor, a further page the last. */
    @Override
    protected Observable<List<Entity>> onCreateRequest(boolean isRefresh, int page) {
        Entity anchor = isRefresh ? findFirstEntity() : findLastEntity();
        String anchorId = anchor == null ? null : anchor.getId();
        return ApiManager.getInstance().getMainIndex(page, isRefresh ? anchorId : null, isRefresh ? null : anchorId);
    }

    /** The list's views (its recycler view); null before they exist. */
    public ListBinding getBinding() {
        return getView() == null ? null : new ListBinding(getRecyclerView());
    }

    /** The views of the list. */
    public static final class ListBinding {
        public final RecyclerView recyclerView;

        ListBinding(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }
    }
}
