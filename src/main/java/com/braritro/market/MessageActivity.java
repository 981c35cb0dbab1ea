/*
 * Chooses one page from the intent's listType, a MessageDetailFragment for messageDetail and a
 * MessageListFragment otherwise, and hands it a copy of the extras.
 */
package com.braritro.market;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.braritro.market.fragment.user.MessageDetailFragment;
import com.braritro.market.fragment.user.MessageListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Private messages: the conversation list ("listType" messageList), or one conversation
 * ("messageDetail", with "ukey", "uid" and the partner's name as "title").
 */
public class MessageActivity extends BasePagerActivity {

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        // A non-null list from the base class is returned unchanged, which skips the choice below.
        List<Fragment> fragmentList = super.initFragments(savedInstanceState);
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            // Copying the extras keeps the listType written below out of the intent itself.
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            Fragment fragment;
            if ("messageDetail".equals(args.getString("listType"))) {
                fragment = new MessageDetailFragment();
            } else {
                args.putString("listType", "messageList");
                setTitle(R.string.title_message);
                fragment = new MessageListFragment();
            }
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }
        return fragmentList;
    }
}
