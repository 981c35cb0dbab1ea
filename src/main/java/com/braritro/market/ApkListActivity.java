/*
 * Builds the pages of an app list screen from the intent's listType, which a URI query can
 * override. "cat" gives one category page plus one tag page per extra entry. "followApk",
 * "userRatingApkList" and "developer" each give a single page fed the intent extras. Anything else
 * gives four tabs: index, update, rank and category. The starting tab is stored with
 * setCurrentItem, and BasePagerActivity applies it once the pages are set up.
 */
package com.braritro.market;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.braritro.market.app.AppHelper;
import com.braritro.market.app.AppVars;
import com.braritro.market.fragment.apk.ApkCategoryFragment;
import com.braritro.market.fragment.apk.ApkListFragment;
import com.braritro.market.fragment.apk.ApkRateListFragment;
import com.braritro.market.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ApkListActivity extends BasePagerActivity {

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        Intent data = getIntent();
        String listType = data.getStringExtra("listType");
        // A non-null scheme means the screen was opened from a URI. Only a query starting with
        // "developer" replaces the listType extra.
        if (data.getScheme() != null) {
            String query = data.getData().getQuery();
            if(query != null && query.startsWith("developer")){
                // Only the first &-separated pair is read, split at its first '='. For
                // "developer=Foo&page=2" this gives listType "developer" and developer "Foo".
                // "developer" alone gives an empty developer name.
                String[] split = query.split("&")[0].split("=", 2);
                listType = split[0];
                // Written back into the intent so that data.getExtras(), handed to the developer
                // page below, carries both values.
                data.putExtra("listType",listType);
                data.putExtra("developer",split.length > 1 ? split[1] : "");
            }
            Log.e("","listType = "+listType+" developer= "+data.getStringExtra("developer"));
        }
        int apkType = data.getIntExtra("apkType", 0);
        int currentItem = data.getIntExtra("currentIndex", 0);
        int uid = data.getIntExtra("uid", 0);
        // Sent to most pages as marginHeaderHeight. The followApk, rating and developer pages get
        // only the intent extras instead.
        int mMarginHeaderHeight = UiUtils.getTabBarSize(this);
        // A missing or empty listType falls back to the default four-tab screen.
        if(TextUtils.isEmpty(listType)){
            listType = "index";
        }
        List<Fragment> fragments = super.initFragments(savedInstanceState);
        if (fragments == null) {
            fragments = new ArrayList<>();
            ApkListFragment fragment;
            Bundle args;
            if (listType.equals("cat")) {
                // 分类列表
                String[] subCatList = getIntent().getStringArrayExtra("catList");
                // The first array entry both titles the screen and names the category page, so the
                // array needs at least one entry.
                setTitle(subCatList[0]);
                int len = subCatList.length;
                int s = subCatList.length;
                for (int i = 0; i < s; i++) {
                    fragment = new ApkListFragment();
                    args = new Bundle();
                    args.putInt("apkType", apkType);
                    // Page 0 lists the category by catId, and each later entry becomes a tag page.
                    // For ["Games","Puzzle","Racing"] that gives three pages: cat "Games", tag
                    // "Puzzle" and tag "Racing".
                    if (i == 0) {
                        args.putString("listType", "cat");
                        args.putInt("catId", getIntent().getIntExtra("catId", 0));
                    } else {
                        args.putString("listType", "tag");
                        args.putString("tag", subCatList[i]);
                    }
                    if (len > 0) {
                        args.putInt("marginHeaderHeight",mMarginHeaderHeight);
                    }
                    fragment.setTitle(subCatList[i]);
                    fragment.setArguments(args);
                    fragments.add(fragment);
                }
            } else if (listType.equals("followApk")) {
                // The title depends on whether uid is the logged-in user's; a missing uid reads as
                // 0.
                setTitle(getString(uid == AppHelper.getApplication().getLoginUid()
                        ? R.string.title_my_follow_apk : R.string.title_user_follow_apk));
                fragment = new ApkListFragment();
                fragment.setArguments(data.getExtras());
                fragments.add(fragment);
            } else if (listType.equals("userRatingApkList")) {
                setTitle(R.string.title_my_rating);
                fragment = new ApkRateListFragment();
                fragment.setArguments(data.getExtras());
                fragments.add(fragment);
            } else if(listType.equals("developer")){
                setTitle(getString(R.string.title_dev_related_app, data.getStringExtra("developer")));
                fragment = new ApkListFragment();
                fragment.setArguments(data.getExtras());
                fragments.add(fragment);
            } else {
                // APK_TYPE_APK titles the screen as the application center. Any other value,
                // including the default 0, gives the game center title.
                if (apkType == AppVars.Values.APK_TYPE_APK) {
                    setTitle(R.string.title_application_center);
                } else {
                    setTitle(R.string.title_game_center);
                }

                // The tabs are index, update, rank and category, in that order. Each carries
                // apkType so all of them list the same kind of package.
                fragment = new ApkListFragment();
                args = new Bundle();
                args.putString("title", getString(R.string.title_app_list_index));
                args.putString("listType", "index");
                args.putInt("apkType", apkType);
                args.putInt("marginHeaderHeight",mMarginHeaderHeight);
                fragment.setTitle(args.getString("title"));
                fragment.setArguments(args);
                fragments.add(fragment);

                fragment = new ApkListFragment();
                args = new Bundle();
                args.putString("title", getString(R.string.title_app_list_update));
                args.putString("listType", "update");
                args.putInt("apkType", apkType);
                args.putInt("marginHeaderHeight",mMarginHeaderHeight);
                fragment.setTitle(args.getString("title"));
                fragment.setArguments(args);
                fragments.add(fragment);

                fragment = new ApkListFragment();
                args = new Bundle();
                args.putString("title", getString(R.string.title_app_list_rank));
                args.putString("listType", "rank");
                args.putInt("apkType", apkType);
                args.putInt("marginHeaderHeight",mMarginHeaderHeight);
                fragment.setTitle(args.getString("title"));
                fragment.setArguments(args);
                fragments.add(fragment);

                ApkCategoryFragment f = new ApkCategoryFragment();
                args = new Bundle();
                args.putString("title", getString(R.string.title_app_list_category));
                args.putInt("apkType", apkType);
                args.putInt("marginHeaderHeight",mMarginHeaderHeight);
                f.setTitle(args.getString("title"));
                f.setArguments(args);
                fragments.add(f);
            }
        }
        // This only stores the value. BasePagerActivity.onCreate applies it to the pager after
        // this method returns, so the currentIndex extra picks the starting tab, 0 by default.
        setCurrentItem(currentItem);
        return fragments;
    }

}
