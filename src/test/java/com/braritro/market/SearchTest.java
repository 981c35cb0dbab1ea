/*
 * Searches along the real screen path. The main page's search action opens SearchActivity, and a
 * typed key plus confirm opens SearchResultActivity, whose tabs are checked one by one. The other
 * tests open the result screen directly with the "search" extra. They check the empty discovery
 * tab and that the key survives a recreate.
 */
package com.braritro.market;

import static com.braritro.market.FeedsTest.post;
import static com.braritro.market.FeedsTest.shows;
import static com.braritro.market.StartTest.texts;
import static com.braritro.market.UsersTest.open;
import static com.braritro.market.UsersTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Search from the discovery page: the results' apps, games and discovery tabs, and the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void aSearchFindsAppsGamesAndDiscoveriesAndIsRemembered() throws Exception {
        MainActivity main = StartTest.startToMain(ApiServer.start());
        // Page 3 of the main pager is the page searched from; the results then open on tab 2.
        main.getViewPager().setCurrentItem(3, false);
        shadowOf(main).clickMenuItem(R.id.base_action_search);
        Activity search = open(SearchActivity.class, shadowOf(main).getNextStartedActivity());
        // post types "puzzle" into the search bar and clicks confirm.
        post(search, R.id.search_bar, "puzzle", R.id.search_confirm);
        SearchResultActivity results = open(SearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        assertEquals("the discovery tab, as the page searched from", 2, results.getCurrentItem());
        assertTrue(shows(results, "This puzzle game is great for the bus."));
        // Only discoveries that match the key are listed.
        assertFalse(shows(results, "Found a tidy notes app, works offline."));
        // Tabs 0 and 1 must both list the Block Puzzle app; settle after each switch lets the tab
        // load.
        for (int tab = 0; tab < 2; tab++) {
            results.getViewPager().setCurrentItem(tab, false);
            settle();
            assertTrue(texts(results.getCurrentFragment().getView()).contains("Block Puzzle"));
        }
        // A fresh search screen lists the earlier key from its history.
        assertTrue("remembered", shows(open(SearchActivity.class, new Intent()), "puzzle"));
    }

    @Test
    public void aSearchWithoutDiscoveriesSaysSoOnTheDiscoveryTab() throws Exception {
        ApiServer.start();
        Intent intent = new Intent().putExtra("search", "nothing-like-this");
        SearchResultActivity results = open(SearchResultActivity.class, intent);
        results.getViewPager().setCurrentItem(2, false);
        settle();
        // An empty answer gives the no-results text, not the load error.
        assertTrue(texts(results.getCurrentFragment().getView()).contains("No search results"));
        assertFalse(texts(results.getCurrentFragment().getView()).contains("Loading failed"));
    }

    @Test
    public void recreatedResultsKeepTheirSearchKey() throws Exception {
        ApiServer.start();
        ActivityController<SearchResultActivity> results = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("search", "puzzle")).setup();
        settle();
        // recreate destroys and rebuilds the activity, as on a configuration change. The title and
        // the next search intent must still carry "puzzle".
        results.recreate();
        settle();
        assertEquals(results.get().getString(R.string.title_search_title, "puzzle"), results.get().getTitle().toString());
        shadowOf(results.get()).clickMenuItem(R.id.base_action_search);
        // The search action hands the current key on in the "search" extra.
        assertEquals("puzzle", shadowOf(results.get()).getNextStartedActivity().getStringExtra("search"));
    }
}
