package com.braritro.market;

import static com.braritro.market.StartTest.runUntil;
import static com.braritro.market.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.braritro.market.app.AppHelper;
import com.braritro.market.stub.ApiServer;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** App lists: the index tabs, a category keyword's list, a user's followed and rated apps. */
@RunWith(RobolectricTestRunner.class)
public class ApkListActivityTest {

    static ApkListActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), ApkListActivity.class);
        return Robolectric.buildActivity(ApkListActivity.class, intent).setup().get();
    }

    /** The titles of the apps that a user's records in a collection name. */
    static String titles(ApiServer server, String collection) {
        // Collects the title of each app named by user 1's records, comma-separated. For each
        // record in the collection whose uid is 1, the v1_apps record whose id equals its apkId
        // gives the title. For example, two such records naming apps titled A and B give "A,B,". A
        // collection with no records of user 1 gives "".
        StringBuilder out = new StringBuilder();
        for (JsonElement e : server.collection(collection)) {
            if (e.getAsJsonObject().get("uid").getAsInt() == 1) out.append(server.find("v1_apps", "id", e.getAsJsonObject().get("apkId").getAsString()).get("title").getAsString()).append(',');
        }
        return out.toString();
    }

    @Test
    public void listsByCategoryKeywordFollowAndRating() throws Exception {
        ApiServer server = ApiServer.start();
        // The services' shared managers are reset before login so that they are built on this
        // test's application.
        AppProcess.fresh();
        AppHelper.getApplication().setUserLogin(1, "alice", "a1ice-token", null);
        ApkListActivity index = open(new Intent().putExtra("apkType", 1));
        // The apkType 1 index has four tabs. Tab 3 holds the category keywords, such as "Notes".
        assertEquals(4, index.getPagerAdapter().getCount());
        index.getViewPager().setCurrentItem(3);
        runUntil(() -> texts(index.getFragment(3).getView()).contains("Notes"));
        AppProcess.findText(index.getFragment(3).getView(), "Notes").performClick();
        ApkListActivity category = open(shadowOf(index).getNextStartedActivity());
        // The keyword's screen takes its category, Tools, as title and opens on the tab of the
        // keyword that was tapped.
        assertEquals("Tools", category.getTitle());
        runUntil(() -> texts(category.getCurrentFragment().getView()).contains("Quick Notes"));
        assertEquals("Notes", category.getPagerAdapter().getPageTitle(category.getCurrentItem()));
        // Clear Weather must be missing, so the list is filtered by the keyword and not merely by
        // the category.
        assertFalse(texts(category.getCurrentFragment().getView()).contains("Clear Weather"));

        ApkListActivity followed = open(new Intent().putExtra("listType", "followApk").putExtra("uid", 1));
        runUntil(() -> texts(followed.getCurrentFragment().getView()).size() > 4);
        List<String> shown = texts(followed.getCurrentFragment().getView());
        // split drops the trailing comma. Every title the server holds for user 1's follows must
        // be on screen, and the message names the title that is missing.
        for (String title : titles(server, "v1_apk_follows").split(",")) assertTrue(shown + " has " + title, shown.contains(title));

        ApkListActivity rated = open(new Intent().putExtra("listType", "userRatingApkList").putExtra("uid", 1));
        runUntil(() -> texts(rated.getCurrentFragment().getView()).contains("Block Puzzle"));
        // findInRow climbs from the "Block Puzzle" text to the first ancestor that also holds a
        // "Take back" text. It then clicks that row's own button, not another row's.
        AppProcess.findInRow(rated.getCurrentFragment().getView(), "Block Puzzle", "Take back").performClick();
        runUntil(() -> !texts(rated.getCurrentFragment().getView()).contains("Block Puzzle"));
        // After the take-back, no rating of user 1 on the server names Block Puzzle any more.
        assertFalse(titles(server, "v1_ratings").contains("Block Puzzle"));
    }

    @Test
    public void aDeveloperLinkWithMoreParametersListsThatDevelopersApps() throws Exception {
        ApiServer.start();
        AppProcess.fresh();
        // The link carries an extra "from" parameter besides the developer. The title and list
        // below show that the developer is still read, with %20 decoded to a space.
        ApkListActivity dev = open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apk/list?developer=Example%20Labs&from=share")));
        assertEquals(dev.getString(R.string.title_dev_related_app, "Example Labs"), dev.getTitle().toString());
        runUntil(() -> texts(dev.getCurrentFragment().getView()).contains("File Box"));
        List<String> shown = texts(dev.getCurrentFragment().getView());
        assertTrue(shown.toString(), shown.contains("Quick Notes") && shown.contains("File Box"));
        assertFalse(shown.contains("Clear Weather"));
    }
}
