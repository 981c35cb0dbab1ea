/*
 * Builds the pager pages of the installed-package screen from the intent's listType. A missing or
 * empty listType, or "packageAll", gives two PackageListFragment pages: user-installed apps first,
 * then apps with updates. Any other value gives a single page that receives that listType
 * unchanged.
 */
package com.braritro.market;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.braritro.market.fragment.manage.PackageListFragment;

import java.util.ArrayList;
import java.util.List;

public class PackageManagerActivity extends BasePagerActivity {
  @Override
  protected List<Fragment> initFragments(Bundle savedInstanceState) {
    Intent intent = getIntent();
    String listType = intent.getStringExtra("listType");

    // A non-null list from the base class is returned as it is, so listType only matters when the
    // pages are first created.
    List<Fragment> fragments = super.initFragments(savedInstanceState);

    if (fragments == null) {
      fragments = new ArrayList<Fragment>();

      if (TextUtils.isEmpty(listType)) {
        listType = "packageAll";
      }

      if (listType.equals("packageAll")) {

        // 用户安装的应用
        PackageListFragment packageUserList = new PackageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listType", "packageUserApp");
        packageUserList.setArguments(bundle);
        fragments.add(packageUserList);

        // 有更新的应用
        PackageListFragment packageUpgradeList = new PackageListFragment();
        // Each fragment gets its own Bundle, since setArguments keeps the Bundle it is given.
        bundle = new Bundle();
        bundle.putString("listType", "packageUpgrade");
        packageUpgradeList.setArguments(bundle);
        fragments.add(packageUpgradeList);
      } else {
        PackageListFragment packageList = new PackageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listType", listType);
        packageList.setArguments(bundle);
        fragments.add(packageList);
      }
    }

    return fragments;
  }

}
