/*
 * Builds the download manager's single page, a DownloadListFragment, and sets the screen title
 * when the base pager activity hands back no fragment list.
 */
package com.braritro.market;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.braritro.market.fragment.manage.DownloadListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The download list (opened from the download notifications and the drawer).
 */
public class DownloadManagerActivity extends BasePagerActivity {

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        // A non-null list from the base class is returned as it is, so the title is set only when
        // the page is made here.
        List<Fragment> fragmentList = super.initFragments(savedInstanceState);
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            setTitle(R.string.title_download_manager);
            fragmentList.add(new DownloadListFragment());
        }
        return fragmentList;
    }
}
