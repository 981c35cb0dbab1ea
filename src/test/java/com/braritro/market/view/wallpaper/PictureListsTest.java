/*
 * Checks the wallpaper grids against the stub API server. Each test starts the server, hosts a
 * fragment in a bare FragmentActivity with commitNow so it is attached at once, and polls the
 * fragment's data list until the expected load finishes. The grid needs an explicit measure and
 * layout before its first view holder exists, and the tab button inside that holder decides which
 * list is fetched next.
 */
package com.braritro.market.view.wallpaper;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureListsTest {

    @Test
    public void wallpaperGridSwitchesFromRecommendedToNewestPictures() throws Exception {
        ApiServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WallpaperListFragment fragment = WallpaperListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The recommended list from the stub holds one picture, id 3.
        waitFor(() -> fragment.getDataList().size() == 1);
        assertEquals("3", fragment.getDataList().get(0).getId());

        RecyclerView list = fragment.getRecyclerView();
        // measure(0, 0) passes UNSPECIFIED specs; the 480 by 800 layout that follows binds row 0,
        // so its holder can be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_4).performClick();
        // The newest list replaces the recommended one rather than adding to it: two pictures, id
        // 4 first, then 3.
        waitFor(() -> fragment.getDataList().size() == 2);
        assertEquals("4", fragment.getDataList().get(0).getId());
        assertEquals("3", fragment.getDataList().get(1).getId());
    }

    @Test
    public void wallpaperTabTappedDuringARefreshSwitchesWhenTappedAgainAfterIt() throws Exception {
        ApiServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WallpaperListFragment fragment = WallpaperListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.getDataList().size() == 1);

        RecyclerView list = fragment.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View newest = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_4);
        // Starts a refresh so that the first tap below lands while it is still running.
        fragment.refresh(true);
        newest.performClick();
        // The tap made during the refresh is not counted on to switch; the test waits for the
        // refresh to end and then taps again.
        waitFor(() -> !fragment.getSwipeRefreshLayout().isRefreshing());
        newest.performClick();
        // Guards against an empty list while the new load replaces the old one, so get(0) is never
        // called on an empty list.
        waitFor(() -> "4".equals(fragment.getDataList().isEmpty() ? null : fragment.getDataList().get(0).getId()));
        assertEquals("4", fragment.getDataList().get(0).getId());
    }

    @Test
    public void pictureTagGridShowsATagsPicturesByItsPresentersType() throws Exception {
        ApiServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PictureTagListFragment fragment = PictureTagListFragment.newInstance("hot");
        // The presenter is set before the fragment is attached, so its first load already uses the
        // wallpaper type and the hot tag.
        fragment.setPresenter(new WallpaperListPresenter(fragment, "wallpaper", "hot"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // With that presenter the tag grid shows two pictures, id 4 first.
        waitFor(() -> fragment.getDataList().size() == 2);
        assertEquals("4", fragment.getDataList().get(0).getId());
    }
}
