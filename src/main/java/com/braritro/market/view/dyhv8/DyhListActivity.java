package com.braritro.market.view.dyhv8;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.braritro.market.R;
import com.braritro.market.view.base.ToolbarActivity;

/**
 * The subscription channels: with the "isFollow" extra, those the user subscribed to; else those
 * to subscribe to.
 */
public class DyhListActivity extends ToolbarActivity<Fragment> {

    private boolean isFollow() {
        return getIntent().getBooleanExtra("isFollow", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(isFollow() ? R.string.center_follow_dyh : R.string.title_subscribe);
    }

    @Override
    public Fragment onCreateFragment() {
        return MyDyhSubscribeFragment.newInstance(isFollow() ? "V8_USER_DYH_SUBSCRIBE" : "V8_USER_DYH_UNLOGIN", null);
    }
}
