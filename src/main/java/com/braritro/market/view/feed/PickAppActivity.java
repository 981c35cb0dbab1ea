package com.braritro.market.view.feed;

import com.braritro.market.view.base.ToolbarActivity;

/** The installed-app picker of the composers (ActionManager.startPickAppActivity). */
public class PickAppActivity extends ToolbarActivity<PickAppFragment> {

    @Override
    public PickAppFragment onCreateFragment() {
        return new PickAppFragment();
    }
}
