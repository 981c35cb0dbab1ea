/*
 * Builds the pages of an album list screen. When the intent's listType is "userAlbum" it makes a
 * single page for one user's albums. Any other value, or none, gives three pages: recommended, hot
 * and newly updated albums. Pages restored by BasePagerActivity.initFragments are reused, so new
 * fragments are built only on a fresh start.
 */
package com.braritro.market;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.braritro.market.app.AppHelper;
import com.braritro.market.fragment.album.AlbumListFragment;

import java.util.ArrayList;
import java.util.List;

public class AlbumListActivity extends BasePagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        List<Fragment> fragments = super.initFragments(savedInstanceState);
        // Null means nothing was restored, so the pages are created here; after recreation the
        // restored fragments are returned unchanged.
        if (fragments == null) {
            fragments = new ArrayList<>();
            Bundle args;
            AlbumListFragment fragment;
            String listType = getIntent().getStringExtra("listType");
            if (listType != null && listType.equals("userAlbum")) {
                fragment = new AlbumListFragment();
                int uid = getIntent().getIntExtra("uid", 0);
                String title = getIntent().getStringExtra("title");
                if (title == null || TextUtils.isEmpty(title)) {
                    // With no passed title, the title depends on the uid. When it equals the
                    // logged-in uid the own-album title is used, otherwise the other-user title; a
                    // missing uid reads as 0.
                    title = getString(uid == AppHelper.getApplication().getLoginUid()
                            ? R.string.title_my_album : R.string.title_user_album);
                }
                // All intent extras, including uid and listType, are copied so the fragment sees
                // the same query; only the title is replaced.
                args = new Bundle(getIntent().getExtras());
                args.putString("title", title);

                fragment.setArguments(args);
                fragments.add(fragment);
            } else {
                // Each tab gets its own Bundle with the listType the fragment reads, and the order
                // of adding is the tab order.
                fragment = new AlbumListFragment();
                args = new Bundle();
                args.putString("title", getString(R.string.title_album_recommend));
                args.putString("listType", "recommend");
                fragment.setArguments(args);
                fragments.add(fragment);

                fragment = new AlbumListFragment();
                args = new Bundle();
                args.putString("title", getString(R.string.title_album_hot));
                args.putString("listType", "hot");
                fragment.setArguments(args);
                fragments.add(fragment);

                fragment = new AlbumListFragment();
                args = new Bundle();
                args.putString("title", getString(R.string.title_album_new));
                args.putString("listType", "update");
                fragment.setArguments(args);
                fragments.add(fragment);
            }
        }
        return fragments;
    }

}
