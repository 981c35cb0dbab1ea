/*
 * Checks the goods tabs of UserSpaceV9Activity for bob ("1002"). The test seeds one goods feed for
 * bob and one for "1001", selects the third and fourth tabs, and expects each list to hold only
 * bob's "g1". The helper find polls the fragment manager until a fragment of the asked type exists
 * and has data. The assertions then check the exact size, so a list that ignored the uid would
 * hold two entries.
 */
package com.braritro.market.view.userv9;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserGoodsTabsTest {

    /** The goods and goods store tabs of the user page list the user's goods posts, and only theirs. */
    @Test
    public void theGoodsTabsListTheUsersGoods() throws Exception {
        ApiServer server = ApiServer.start();
        // One goods feed for each user, so filtering by uid is what leaves exactly one entry.
        server.collection("feeds").add(goods("g1", "1002"));
        server.collection("feeds").add(goods("g2", "1001"));
        UserSpaceV9Activity page = Robolectric.buildActivity(UserSpaceV9Activity.class,
                UserSpaceV9Activity.createIntent(RuntimeEnvironment.getApplication(), "1002", "bob")).setup().get();
        // Tab indexes count from zero, so this selects the third tab. find then waits for its list
        // to load.
        page.getTabLayout().getTabAt(2).select();
        UserGoodsListFragment list = find(page, UserGoodsListFragment.class);
        assertEquals(1, list.getDataList().size());
        assertEquals("g1", ((Feed) list.getDataList().get(0)).getId());

        page.getTabLayout().getTabAt(3).select();
        UserGoodsStoreFragment store = find(page, UserGoodsStoreFragment.class);
        assertEquals(1, store.getDataList().size());
        assertEquals("g1", ((Feed) store.getDataList().get(0)).getId());
    }

    /**
     * Builds the JSON by concatenation, so id and uid must contain no characters that need JSON
     * escaping.
     */
    private static JsonObject goods(String id, String uid) {
        return JsonParser.parseString("{\"entityType\":\"feed\",\"feedType\":\"goods\",\"id\":\"" + id
                + "\",\"uid\":\"" + uid + "\",\"message\":\"a good thing\"}").getAsJsonObject();
    }

    /**
     * The casts hold because only instances of type are stored in found. If several fragments
     * match, the last one scanned wins.
     */
    @SuppressWarnings("unchecked")
    private static <T extends com.braritro.market.view.cardlist.EntityListFragment> T find(UserSpaceV9Activity page, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) found[0] = f;
            }
            // Returns true only once the fragment exists and its list is not empty, so the
            // caller's size check sees loaded data.
            return found[0] != null && !((T) found[0]).getDataList().isEmpty();
        });
        return (T) found[0];
    }
}
