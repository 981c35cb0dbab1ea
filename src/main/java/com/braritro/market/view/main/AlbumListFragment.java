package com.braritro.market.view.main;

import android.os.Bundle;

import com.braritro.market.view.cardlist.EntityResultListFragment;

/**
 * A list of albums (a user's, or the favorite ones) that its presenter requests.
 */
public class AlbumListFragment extends EntityResultListFragment implements AlbumListContract.View {

    public static AlbumListFragment newInstance() {
        AlbumListFragment fragment = new AlbumListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
