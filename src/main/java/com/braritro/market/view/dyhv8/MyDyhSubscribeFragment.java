package com.braritro.market.view.dyhv8;

import com.braritro.market.view.main.DataListFragment;

/**
 * The subscription channels of the user: the config page of its url (the subscribed channels'
 * articles when logged in, the channels to subscribe to when not).
 */
public class MyDyhSubscribeFragment extends DataListFragment {

    public static MyDyhSubscribeFragment newInstance(String url, String title) {
        MyDyhSubscribeFragment fragment = new MyDyhSubscribeFragment();
        fragment.setArguments(createArguments(url, title, null));
        return fragment;
    }
}
