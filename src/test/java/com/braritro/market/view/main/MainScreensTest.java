/*
 * Robolectric tests that drive the main screens and check where each one leads. Each test builds a
 * host activity and reaches the screen's fragment or view. It then clicks a view, or sets a
 * view-model value, and checks one of two things: the class of the next started activity (read
 * from the shadow activity), or the data the screen loaded from ApiServer. Loads finish later, so
 * every check on server data follows a waitFor poll. The tests that need data start ApiServer
 * before building their activity, so requests made during setup() reach it.
 */
package com.braritro.market.view.main;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.braritro.market.PackageManagerActivity;
import com.braritro.market.R;
import com.braritro.market.fragment.main.DrawerLeftFragment;
import com.braritro.market.model.Entity;
import com.braritro.market.model.HolderItem;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.base.SimpleActivity;
import com.braritro.market.view.center.CenterV8Fragment;
import com.braritro.market.view.feed.post.NewFeedActivity;
import com.braritro.market.view.main.navigation.PageName;
import com.braritro.market.view.main.navigation.PageNameUtils;
import com.braritro.market.view.photo.QRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /** The post entrance: its actions open the composer (a feed, a picture) and, with the camera allowed, the code scanner. */
    @Test
    public void thePostEntranceOpensTheComposerAndTheScanner() throws Exception {
        // The server starts before the activity is built, because setup() runs the whole creation
        // lifecycle and any request made there must find the server already answering.
        ApiServer.start();
        FeedEntranceActivity entrance = Robolectric.buildActivity(FeedEntranceActivity.class).setup().get();
        entrance.findViewById(R.id.item_view_1).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // intent started by the click just before it.
        assertEquals(NewFeedActivity.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());

        entrance.findViewById(R.id.item_view_4).performClick();
        Intent picture = shadowOf(entrance).getNextStartedActivity();
        assertEquals(NewFeedActivity.class.getName(), picture.getComponent().getClassName());

        // The grant goes through the shadow application, which Robolectric consults for permission
        // checks, and it must be in place before the click whose handling asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        entrance.findViewById(R.id.item_view_5).performClick();
        assertEquals(QRCodeActivity.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
    }

    /** The original market's left drawer: the app manager item opens the app manager; its divider row can't be chosen. */
    @Test
    public void theOriginalLeftDrawerOpensTheAppManager() {
        // The drawer is a framework fragment, so a plain Activity hosts it and the framework
        // manager getFragmentManager adds it, not the support manager.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawerLeftFragment drawer = new DrawerLeftFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, drawer).commit();
        // commit() only queues the transaction; running the pending transactions now gives the
        // drawer its view, without which getListView would have no list.
        activity.getFragmentManager().executePendingTransactions();
        ListView list = drawer.getListView();
        // Position 4 is the divider; an adapter returning false from isEnabled is how a ListView
        // row refuses to be chosen.
        assertFalse(list.getAdapter().isEnabled(4));
        // performItemClick needs a row view, a position and an id, and all three come from the
        // drawer's own adapter for position 0, the app manager item.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        assertEquals(PackageManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** MainFragment shows the home pager of the user's config pages from the server, and the "me" page when it is chosen. */
    @Test
    public void theMainFragmentShowsTheHomePagesAndTheMePage() throws Exception {
        ApiServer.start();
        // The builder names MainFragment in the intent, and getContentFragment then hands back the
        // instance SimpleActivity created from it.
        Intent intent = SimpleActivity.builder(RuntimeEnvironment.getApplication()).fragmentClass(MainFragment.class).intent();
        MainFragment main = (MainFragment) Robolectric.buildActivity(SimpleActivity.class, intent).setup().get().getContentFragment();
        HomeFragmentV9 home = (HomeFragmentV9) main.getLastFragment();
        // getPages stays null until the config pages arrive. The stub serves four of them, so both
        // the page list and the pager adapter count are 4.
        waitFor(() -> home.getPages() != null);
        assertEquals(4, home.getPages().size());
        assertEquals(4, home.getViewPager().getAdapter().getCount());
        assertTrue(main.isHomeSelected().get());

        // The page is chosen through the view model's LiveData, by the index of PageName.CENTER.
        // The swap to CenterV8Fragment is polled for rather than assumed to be immediate, and
        // after it isHomeSelected turns false.
        main.getMainViewModel().getSelectedPage().setValue(PageNameUtils.getPageIndex(PageName.CENTER));
        waitFor(() -> main.getLastFragment() instanceof CenterV8Fragment);
        assertTrue(main.getLastFragment() instanceof CenterV8Fragment);
        assertFalse(main.isHomeSelected().get());
    }

    /** A home whose config pages fail to load shows the error, and no tabs. */
    @Test
    public void aHomeWhosePagesFailToLoadShowsTheError() throws Exception {
        // route replaces the configPages handler with one that throws. The assertions show the
        // failure reaching the app as a 500, which the error toast carries.
        ApiServer.start().route("/v6/main/configPages", r -> { throw new IllegalStateException("down"); });
        Intent intent = SimpleActivity.builder(RuntimeEnvironment.getApplication()).fragmentClass(MainFragment.class).intent();
        MainFragment main = (MainFragment) Robolectric.buildActivity(SimpleActivity.class, intent).setup().get().getContentFragment();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("500"));
        // After the failure the page list is still null, so the pager has nothing to build tabs
        // from.
        assertEquals(null, ((HomeFragmentV9) main.getLastFragment()).getPages());
    }

    /** A page of categories in a column: the first category's config page shows, and a tap on another shows its page. */
    @Test
    public void theCategoryPageShowsTheChosenCategorysList() throws Exception {
        ApiServer.start();
        // Both items are configPage entities, and only their urls tell them apart. The index 0
        // given to newInstance picks the first one to show.
        List<Entity> categories = Arrays.asList(
                HolderItem.newBuilder().entityType("configPage").title("Home").url("V8_CHANNEL_SHIPIN").build(),
                HolderItem.newBuilder().entityType("configPage").title("Apps").url("V11_HOME_TAB_APP").build());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DataListCategoryFragment.Companion.newInstance(categories, 0)).commitNow();
        // The shown page's url equals the chosen category's url, which is what ties each category
        // to the list its page loads.
        assertEquals("V8_CHANNEL_SHIPIN", shownPage(activity).getUrl());
        waitFor(() -> !shownPage(activity).getDataList().isEmpty());
        assertFalse(shownPage(activity).getDataList().isEmpty());

        clickText(activity, "Apps");
        // Idling the main looper runs the fragment change posted by the tap before the new page is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("V11_HOME_TAB_APP", shownPage(activity).getUrl());
    }

    /**
     * Returns the page currently shown in R.id.category_content, a child of the first fragment,
     * which is the category fragment the test added. Callers call it again after each change
     * instead of keeping a reference, because a tap replaces the child.
     */
    private static DataListFragment shownPage(AppCompatActivity activity) {
        Fragment category = activity.getSupportFragmentManager().getFragments().get(0);
        return (DataListFragment) category.getChildFragmentManager().findFragmentById(R.id.category_content);
    }

    /**
     * findViewsWithText matches text contained in a view, ignoring case, across the whole window.
     * The first match gets the click, and no match fails with IndexOutOfBoundsException.
     */
    private static void clickText(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
