/*
 * Checks that the app home screen builds two tabs, apps and games, from the stub server's data,
 * and that the first tab's list shows the market's single app. The tab count and the list data
 * both arrive asynchronously, so each is awaited before its assertions.
 */
package com.braritro.market.view.app;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.AppProcess;
import com.braritro.market.R;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.main.DataListFragment;
import com.braritro.market.view.main.MarketFragmentV8;
import com.braritro.market.widget.HomeTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHomeActivityTest {

    @Test
    public void theAppHomeShowsTheMarketsAppsAndGamesInTabs() throws Exception {
        ApiServer.start();
        AppHomeActivity activity = Robolectric.buildActivity(AppHomeActivity.class, new Intent()).setup().get();
        HomeTabLayout tabs = activity.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("应用", tabs.getTabAt(0).getText().toString());
        assertEquals("游戏", tabs.getTabAt(1).getText().toString());

        // The market fragment sits in the pager container; its child fragments are the tab pages,
        // and the first one is a data list.
        MarketFragmentV8 market = (MarketFragmentV8) activity.getSupportFragmentManager().findFragmentById(R.id.viewPagerContainer);
        waitFor(() -> market.getChildFragmentManager().getFragments().size() > 0
                && ((DataListFragment) market.getChildFragmentManager().getFragments().get(0)).getDataList().size() == 1);
        RecyclerView list = ((DataListFragment) market.getChildFragmentManager().getFragments().get(0)).getRecyclerView();
        // A RecyclerView binds no rows until it is laid out, so measuring with 0 specs
        // (UNSPECIFIED) and laying out into 1080 by 2000 makes it create the row that holds the
        // app's name.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertNotNull(AppProcess.findText(list, "Quick Notes"));
    }
}
