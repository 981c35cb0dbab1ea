package com.braritro.market.view.main;

import android.os.Bundle;

import com.braritro.market.view.cardlist.EntityResultListFragment;

/**
 * The categories of the market's apps (the market's category tab); its presenter says of which
 * apk type.
 */
public class MainCategoryFragment extends EntityResultListFragment {

    public static MainCategoryFragment newInstance() {
        MainCategoryFragment fragment = new MainCategoryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
