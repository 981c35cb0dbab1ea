/*
 * Shows results for one keyword on three pager pages: apps, games and discovery feeds.
 * initFragments creates the pages through prepareFragment from the intent's search and searchType
 * extras, then selects the page given by searchType. A new intent delivered through onNewIntent
 * puts its keyword into the existing pages and resets their lists instead of rebuilding them. The
 * search menu action reopens SearchActivity prefilled with the current keyword.
 */
package com.braritro.market;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.MenuItem;

import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.fragment.apk.ApkListFragment;
import com.braritro.market.fragment.feed.FeedListFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BasePagerActivity {

  /**
   * These searchType values are also the page indices, following the order of the pages in
   * initFragments.
   */
  private static final int SEARCH_APPS = 0;
  private static final int SEARCH_GAMES = 1;
  private static final int SEARCH_DISCOVERY = 2;

  private String mSearchKey;

  @Override
  protected List<Fragment> initFragments(Bundle savedInstanceState) {
    Intent intent = getIntent();

    List<Fragment> fragments = super.initFragments(savedInstanceState);
    if(fragments == null) {
      fragments = new ArrayList<Fragment>();

      fragments.add(prepareFragment(new ApkListFragment(), intent, SEARCH_APPS));
      fragments.add(prepareFragment(new ApkListFragment(), intent, SEARCH_GAMES));
      fragments.add(prepareFragment(new FeedListFragment(), intent, SEARCH_DISCOVERY));
    }

    // The key and title are set from the intent whether the list is new or reused.
    mSearchKey = intent.getStringExtra("search");
    setTitle(getString(R.string.title_search_title, mSearchKey));

    // Selects the page by searchType, so a value of 2 opens the discovery page.
    setCurrentItem(intent.getIntExtra("searchType", 0));

    return fragments;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stored so later getIntent calls see the new keyword and type.
    setIntent(intent);

    List<Fragment> fragments = getFragments();
    // Each page gets the new key, is marked as not loaded and not finished, and has its list
    // cleared, so no page keeps results for the old keyword.
    if (fragments != null && fragments.size() > 0) {
      mSearchKey = intent.getStringExtra("search");
      setTitle(getString(R.string.title_search_title, mSearchKey));

      for(Fragment fragment : fragments) {
        if(fragment instanceof ApkListFragment) {
          ApkListFragment listFragment = (ApkListFragment)fragment;
          listFragment.setSearchKey(mSearchKey);
          listFragment.setDataLoaded(false);
          listFragment.setDataLoadFinished(false);
          listFragment.clearDataList();
        } else if(fragment instanceof FeedListFragment) {
          FeedListFragment listFragment = (FeedListFragment)fragment;
          listFragment.setSearchKey(mSearchKey);
          listFragment.setDataLoaded(false);
          listFragment.setDataLoadFinished(false);
          listFragment.clearDataList();
        }
      }
    } else {
      // With no pages yet, they are built from the new intent; the returned list is not used here.
      initFragments(null);
    }

    // Moves to the page for the new searchType.
    mViewPager.setCurrentItem(intent.getIntExtra("searchType", 0));
  }

  private BaseFragment prepareFragment(BaseFragment fragment, Intent intent, int searchType) {
    mSearchKey = intent.getStringExtra("search");
    setTitle(getString(R.string.title_search_title, mSearchKey));

    Bundle bundle = new Bundle();
    bundle.putString("search", mSearchKey);

    // Apps get apkType 0 and games apkType 2, discovery uses feedType instead, and all three share
    // listType "search"; any other type gets only the search key.
    switch(searchType) {
      case SEARCH_APPS: {
        bundle.putString("title", getString(R.string.title_search_apps));
        bundle.putInt("apkType", 0);
        bundle.putString("listType", "search");
        break;
      }

      case SEARCH_GAMES: {
        bundle.putString("title", getString(R.string.title_search_games));
        bundle.putInt("apkType", 2);
        bundle.putString("listType", "search");
        break;
      }

      case SEARCH_DISCOVERY: {
        bundle.putString("title", getString(R.string.title_search_discovery));
        bundle.putString("feedType", "discovery");
        bundle.putString("listType", "search");
        break;
      }

      default:break;
    }

    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handle = false;
    if (item.getItemId() == R.id.base_action_search) {
      Intent searchIntent = new Intent(this, SearchActivity.class);
      // Passes the current keyword so the search dialog opens with it prefilled.
      searchIntent.putExtra("search", mSearchKey);
      startActivity(searchIntent);
      handle = true;
    } else {
      handle = super.onOptionsItemSelected(item);
    }
    return handle;
  }

}
