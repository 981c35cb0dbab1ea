/*
 * Two-page barcode screen: page 0 is the live scanner and page 1 the scan history. Scanning starts
 * or stops as the pager settles on a page. A decode result switches to the history page and hands
 * it the text. onCreate declares the barcodeHistory table with the columns the history keeps.
 */
package com.braritro.market;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;

import com.braritro.market.app.AppHelper;
import com.braritro.market.fragment.scanner.ScanFragment;
import com.braritro.market.fragment.scanner.ScanHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends BasePagerActivity implements ScanFragment.ScanDecodeListener {

  private ScanFragment mScanFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs on every creation of the activity, before any scan can be recorded.
    AppHelper.getDbUtils().createTable(
        "barcodeHistory",
        "id integer primary key autoincrement, " +
            "isApk integer, " +
            "apkname text, " +
            "logo text, " +
            "shorttitle text, " +
            "extraInfo text, " +
            "dateline long"
    );
  }

  @Override
  protected void onPagerAdapterChanged(PagerAdapter pagerAdapter) {
    super.onPagerAdapterChanged(pagerAdapter);
    // The tab strip is hidden, so pages change only by swiping, scrollToPage or a decode result.
    mPagerTabStrip.setVisibility(View.GONE);
  }

  @Override
  protected List<Fragment> initFragments(Bundle savedInstanceState) {
    List<Fragment> fragments = super.initFragments(savedInstanceState);

    if (fragments == null) {
      fragments = new ArrayList<Fragment>();

      // 扫描界面
      mScanFragment = new ScanFragment();
      fragments.add(mScanFragment);

      // 扫描记录
      fragments.add(new ScanHistoryFragment());
    }

    return fragments;
  }

  /**
   * 当viewPager滑动时检查是否需要开关扫描
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    super.onPageScrolled(position, positionOffset, positionOffsetPixels);

    // When the pages came from the base class rather than from initFragments, mScanFragment is
    // still null and is taken from page 0 of the pager's list.
    if (mScanFragment == null) {
      List<Fragment> fragments = getFragments();
      if (fragments == null || fragments.size() < 1) {
        return;
      }
      mScanFragment = (ScanFragment) getFragments().get(0);
    }

    // An offset of 0 means the pager rests exactly on a page, so mid-swipe frames change nothing;
    // scanning starts when page 0 settles and stops when page 1 settles.
    if (position == 0 && positionOffset == 0) {
      mScanFragment.startScan();
    } else if (position == 1 && positionOffset == 0) {
      mScanFragment.stopScan();
    }
  }

  public void scrollToPage(int index) {
    mViewPager.setCurrentItem(index);
  }

  @Override
  public void onHandleDecode(String result) {
    mViewPager.setCurrentItem(1);
    // Relies on the fragment manager listing the history fragment at index 1, matching the order
    // used in initFragments.
    ScanHistoryFragment fragment = (ScanHistoryFragment) getSupportFragmentManager().getFragments().get(1);
    fragment.onNewDecode(result);
  }

  @Override
  public void onBackPressed() {
    // Back from the history page returns to the scanner; back from the scanner leaves the
    // activity.
    if(mViewPager.getCurrentItem() == 1) {
      scrollToPage(0);
    } else {
      super.onBackPressed();
    }

  }

}
