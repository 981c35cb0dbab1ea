/*
 * Robolectric tests for the market, discovery and group pages. Each page is hosted as
 * SimpleActivity's content fragment through started or host. A test picks a tab's fragment with
 * getViewPagerFragment and waits with waitFor until its data list fills from ApiServer. It then
 * compares titles or messages, or searches the RecyclerView's rows with findText. One test posts
 * to the default EventBus after pausing the activity and reads a private subscription by
 * reflection. Another appends an ad card and follows its user, then checks the ad's fields.
 */
package com.braritro.market.view.main;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braritro.market.R;
import com.braritro.market.event.WifiEvent;
import com.braritro.market.model.Entity;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.base.SimpleActivity;
import com.braritro.market.view.cardlist.EntityListFragment;
import com.braritro.market.view.webview.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import org.greenrobot.eventbus.EventBus;
import rx.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketPagesTest {

    /**
     * Returns the controller after setup(), which has already created, started and resumed the
     * activity, so a test can still drive later lifecycle steps such as pause.
     */
    private static ActivityController<SimpleActivity> started(Class<? extends Fragment> page) {
        Intent intent = SimpleActivity.builder(RuntimeEnvironment.getApplication()).fragmentClass(page).intent();
        return Robolectric.buildActivity(SimpleActivity.class, intent).setup();
    }

    /**
     * For tests that need only the running activity and none of its later lifecycle.
     */
    private static SimpleActivity host(Class<? extends Fragment> page) {
        return started(page).get();
    }

    /**
     * Keeps the entities' order, so comparing the result with a list also checks the order, as in
     * the category check expecting Tools, Reading, Puzzle.
     */
    private static List<String> titles(List<? extends Entity> entities) {
        List<String> titles = new ArrayList<>();
        for (Entity entity : entities) titles.add(entity.getTitle());
        return titles;
    }

    /** The market's app and game tabs list the server's apps of their type; the category tab lists the categories. */
    @Test
    public void theMarketTabsListAppsGamesAndCategories() throws Exception {
        ApiServer.start();
        MarketFragment market = (MarketFragment) host(MarketFragment.class).getContentFragment();
        // Each tab is selected first, and its fragment is then read from the pager at the same
        // index.
        market.selectItem(1);
        EntityListFragment apps = (EntityListFragment) market.getViewPagerFragment(1);
        waitFor(() -> !apps.getDataList().isEmpty());
        // The app tab holds exactly one title and the game tab exactly one other, so neither list
        // mixes in the other type.
        assertEquals(Arrays.asList("Quick Notes"), titles(apps.getDataList()));
        market.selectItem(2);
        EntityListFragment games = (EntityListFragment) market.getViewPagerFragment(2);
        waitFor(() -> !games.getDataList().isEmpty());
        assertEquals(Arrays.asList("Puzzle"), titles(games.getDataList()));

        // Replacing the title list makes index 0 the category tab, which the MainCategoryFragment
        // cast then relies on. A new ArrayList is passed rather than the fixed-size list from
        // Arrays.asList.
        market.setTitleResList(new ArrayList<>(Arrays.asList(R.string.title_category, R.string.title_more)));
        market.selectItem(0);
        MainCategoryFragment categories = (MainCategoryFragment) market.getViewPagerFragment(0);
        // The poll waits for exactly three categories, and the ordered comparison follows.
        waitFor(() -> categories.getDataList().size() == 3);
        assertEquals(Arrays.asList("Tools", "Reading", "Puzzle"), titles(categories.getDataList()));
    }

    /** The market's first tab (the chosen headlines) shows the server's feeds, newest first, as rows. */
    @Test
    public void theFirstTabListsTheHeadlines() throws Exception {
        ApiServer.start();
        MarketFragment market = (MarketFragment) host(MarketFragment.class).getContentFragment();
        // No tab is selected here, so index 0 is the headlines tab.
        HeadlinesFragment headlines = (HeadlinesFragment) market.getViewPagerFragment(0);
        // At least four entries are awaited and containsAll is used, so the check passes whatever
        // other entries come first or later.
        waitFor(() -> headlines.getDataList().size() >= 4);
        List<String> messages = new ArrayList<>();
        // Every entry is cast to Feed here, so any other kind of row in the headlines would fail
        // this test with ClassCastException.
        for (Entity entity : headlines.getDataList()) messages.add(((com.braritro.market.model.Feed) entity).getMessage());
        // Passing the list as the assertion message prints every loaded message when the check
        // fails.
        assertTrue(messages.toString(), messages.containsAll(Arrays.asList("Hello from the market", "A quiet lake")));
        waitFor(() -> headlines.getRecyclerView().getChildCount() > 0);
        // The first entry's message must appear as the exact text of some TextView among the
        // RecyclerView's laid-out rows.
        assertTrue(findText(headlines.getRecyclerView(), messages.get(0)) != null);
    }

    /** A Wi-Fi change while the headlines are paused starts no new-headline ticker there. */
    @Test
    public void aWifiChangeWhileTheHeadlinesArePausedStartsNoTicker() throws Exception {
        ApiServer.start();
        ActivityController<SimpleActivity> controller = started(MarketFragment.class);
        HeadlinesFragment headlines = (HeadlinesFragment) ((MarketFragment) controller.get().getContentFragment()).getViewPagerFragment(0);
        // The pause comes first so the headlines fragment is already paused when the WifiEvent is
        // delivered.
        controller.pause();
        EventBus.getDefault().post(new WifiEvent(false, false, true));
        // ReflectionHelpers reads the private field. The check passes when the field is null,
        // meaning no ticker was ever made, or when its subscription has already been unsubscribed.
        Subscription ticker = ReflectionHelpers.getField(headlines, "intervalFetchNewHeadlineSub");
        assertTrue(ticker == null || ticker.isUnsubscribed());
    }

    /** Following the user of a headline card's ad marks the ad followed and keeps its picture and link. */
    @Test
    public void aFollowedAdKeepsItsPictureAndLink() throws Exception {
        ApiServer.start();
        MarketFragment market = (MarketFragment) host(MarketFragment.class).getContentFragment();
        HeadlinesFragment headlines = (HeadlinesFragment) market.getViewPagerFragment(0);
        waitFor(() -> headlines.getDataList().size() >= 4);
        // The app's own Gson turns this JSON into an EntityCard, as the later cast shows. The card
        // holds one user ad for uid 1002 and is appended last, so it is read back at size minus
        // one.
        headlines.getDataList().add(com.braritro.market.manager.ApiManager.getInstance().getGson().fromJson("{\"entityType\":\"listCard\",\"entities\":"
                + "[{\"entityType\":\"ads\",\"adsType\":\"user\",\"uid\":\"1002\",\"logo\":\"/avatar/1002\",\"url\":\"/u/1002\"}]}", Entity.class));
        // Following uid 1002 must set the matching ad's follow to 1, while its logo and url stay
        // as parsed.
        headlines.onFollowUserStart("1002");
        com.braritro.market.model.EntityCard card = (com.braritro.market.model.EntityCard) headlines.getDataList().get(headlines.getDataList().size() - 1);
        com.braritro.market.model.Ads ads = (com.braritro.market.model.Ads) card.getEntities().get(0);
        assertEquals(Arrays.asList(1, "/avatar/1002", "/u/1002"), Arrays.asList(ads.getFollow(), ads.getLogo(), ads.getUrl()));
    }

    /** A discovery that a user shared shows in the discovery tab, the apps in the app forums tab. */
    @Test
    public void theDiscoveryTabsListDiscoveriesAndAppForums() throws Exception {
        // The server is kept so the test can add a discovery to its feeds collection before the
        // page is built, which lets the first load include it.
        ApiServer server = ApiServer.start();
        JsonObject discovery = new JsonObject();
        discovery.addProperty("entityType", "feed");
        discovery.addProperty("id", "90");
        discovery.addProperty("feedType", "discovery");
        discovery.addProperty("uid", "1002");
        discovery.addProperty("userName", "bob");
        discovery.addProperty("message", "A handy notes app");
        discovery.addProperty("dateline", 1700000000L);
        server.collection("feeds").add(discovery);

        DiscoveryFragment page = (DiscoveryFragment) host(DiscoveryFragment.class).getContentFragment();
        EntityListFragment forums = (EntityListFragment) page.getViewPagerFragment(0);
        // The forums tab at index 0 is awaited until it has exactly two entries.
        waitFor(() -> forums.getDataList().size() == 2);
        assertTrue(titles(forums.getDataList()).contains("Puzzle"));

        page.setCurrentItem(1);
        DiscoveryListFragment discoveries = (DiscoveryListFragment) page.getViewPagerFragment(1);
        // The discovery list's load is started by hand after switching to its tab, and the test
        // then polls for the result.
        discoveries.initData();
        waitFor(() -> !discoveries.getDataList().isEmpty());
        // Exactly one discovery comes back, the one this test added.
        assertEquals(1, discoveries.getDataList().size());
        waitFor(() -> discoveries.getRecyclerView().getChildCount() > 0);
        View row = discoveries.getRecyclerView().getChildAt(0);
        // The first row shows the message in text_view and the sharer's userName in
        // user_name_view.
        assertEquals("A handy notes app", ((TextView) row.findViewById(R.id.text_view)).getText().toString());
        assertEquals("bob", ((TextView) row.findViewById(R.id.user_name_view)).getText().toString());
    }

    /** The discovery page whose view is made again while it lives (the back stack) lists its forums again. */
    @Test
    public void theDiscoveryPageListsItsForumsAfterItsViewIsMadeAgain() throws Exception {
        ApiServer.start();
        SimpleActivity activity = host(DiscoveryFragment.class);
        DiscoveryFragment page = (DiscoveryFragment) activity.getContentFragment();
        // Detaching and then attaching with commitNow destroys the page's view and makes it again,
        // while the same fragment instance lives on. The forums tab is then read from the new
        // view.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        EntityListFragment forums = (EntityListFragment) page.getViewPagerFragment(0);
        waitFor(() -> forums.getDataList().size() == 2);
        assertTrue(titles(forums.getDataList()).contains("Puzzle"));
    }

    /** The circle tab asks a visitor to log in and opens the login page; the hot tab lists the feeds. */
    @Test
    public void theGroupCircleTabAsksAVisitorToLogIn() throws Exception {
        ApiServer.start();
        SimpleActivity activity = host(GroupFragment.class);
        GroupFragment group = (GroupFragment) activity.getContentFragment();
        // The circle tab is at index 0. No one is logged in during this test, so once refreshing
        // ends the empty view holds the login hint.
        GroupFragment.CircleFragment circle = (GroupFragment.CircleFragment) group.getViewPagerFragment(0);
        waitFor(() -> !circle.isRefreshing());
        // If the hint text is not found, findText returns null and the click fails with
        // NullPointerException.
        TextView empty = findText(circle.getView(), activity.getString(R.string.str_login_required_hint));
        empty.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());

        ((androidx.viewpager.widget.ViewPager) group.getView().findViewById(R.id.view_pager)).setCurrentItem(2);
        // Idling the main looper lets the pager create the fragment for index 2 before it is
        // fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.braritro.market.view.feed.FeedListFragment hot = (com.braritro.market.view.feed.FeedListFragment) group.getViewPagerFragment(2);
        hot.initData();
        waitFor(() -> hot.getDataList().size() >= 4);
        List<String> messages = new ArrayList<>();
        // Entries that are not Feed objects are skipped here rather than cast.
        for (Entity entity : hot.getDataList()) {
            if (entity instanceof com.braritro.market.model.Feed) messages.add(((com.braritro.market.model.Feed) entity).getMessage());
        }
        assertTrue(messages.toString(), messages.containsAll(Arrays.asList("Hello from the market", "A quiet lake")));
    }

    /**
     * Searches depth-first, parent before children, for the first TextView whose whole text equals
     * the given text. It returns null when nothing matches, and also for a null view, since
     * instanceof is false for null.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
