/*
 * Shows one album on a single detail page, titled from the serialized "entity" extra, with all
 * intent extras handed to the fragment.
 */
package com.braritro.market;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.braritro.market.entity.AlbumEntity;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.fragment.album.AlbumViewDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class AlbumViewActivity extends BasePagerActivity {

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        // The title is set before the restore check, so it applies on a fresh start and after
        // recreation alike; a null entity leaves the title unchanged.
        AlbumEntity entity = AlbumEntity.valueOf(getIntent().getSerializableExtra("entity"));
        if (entity != null) {
            setTitle(entity.getTitle());
        }
        List<Fragment> fragments = super.initFragments(savedInstanceState);
        if (fragments == null) {
            fragments = new ArrayList<>();
            BaseFragment fragment;
            fragment = new AlbumViewDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            fragments.add(fragment);
        }
        return fragments;
    }

}
