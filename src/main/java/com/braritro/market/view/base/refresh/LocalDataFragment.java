package com.braritro.market.view.base.refresh;

import com.braritro.market.view.base.asynclist.AsyncListFragment;

import java.util.List;

/**
 * A list of data that the screen makes itself (installed apps, its own rows) rather than pages of
 * a server list; a request, where the screen gives one, answers the whole list.
 */
public abstract class LocalDataFragment<T> extends AsyncListFragment<List<T>, T> {

    @Override
    protected boolean onRequestResponse(boolean isRefresh, List<T> data) {
        getDataList().clear();
        getDataList().addAll(data);
        setLoadMoreEnable(false);
        return false;
    }
}
