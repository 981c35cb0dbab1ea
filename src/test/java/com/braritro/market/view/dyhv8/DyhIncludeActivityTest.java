/*
 * Drives the channel-include screen end to end against the in-process stub API server. It seeds
 * two channel records owned by different uids, logs in as alice and opens the activity for feed id
 * 2. It then waits for the first page's list to show only alice's channel, ticks that channel,
 * presses done and checks the include record that the stub server stored.
 */
package com.braritro.market.view.dyhv8;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DyhIncludeActivityTest {

    /**
     * Adds one record to the stub server's "dyhs" collection with entityType "dyh", an id, an
     * owner uid and a title. The test relies on alice's list holding only the uid 1001 record.
     */
    private static void dyh(ApiServer server, String id, String uid, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("entityType", "dyh");
        o.addProperty("id", id);
        o.addProperty("uid", uid);
        o.addProperty("title", title);
        server.collection("dyhs").add(o);
    }

    @Test
    public void aFeedIsPutIntoTheUsersChosenChannel() throws Exception {
        ApiServer server = ApiServer.start();
        dyh(server, "31", "1001", "Alice's picks");
        dyh(server, "32", "1002", "Bob's corner");
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DyhIncludeActivity.class).putExtra("id", "2");
        DyhIncludeActivity activity = Robolectric.buildActivity(DyhIncludeActivity.class, intent).setup().get();
        // The fragment at index 0 is cast to the editor fragment, and the wait expects exactly one
        // row there, so the uid 1002 record must not appear in it.
        DyhEditorFragment mine = (DyhEditorFragment) activity.getFragmentAt(0);
        waitFor(() -> mine.getDataList().size() == 1);
        assertEquals("Alice's picks", mine.getDataList().get(0).getTitle());

        RecyclerView list = mine.getRecyclerView();
        // Measuring and laying out the RecyclerView in a 480 by 1600 box binds its view holders;
        // without this, findViewHolderForAdapterPosition would find no holder to tick.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box)).setChecked(true);
        // Ticking a box is what enables done. The stored include is then expected to carry dyhId
        // 31 from the ticked row, feedId 2 from the intent extra, and type "1".
        assertEquals(true, activity.getDoneButton().isEnabled());
        activity.getDoneButton().performClick();
        waitFor(() -> !server.collection("dyhIncludes").isEmpty());
        JsonObject include = server.collection("dyhIncludes").get(0).getAsJsonObject();
        assertEquals("31", include.get("dyhId").getAsString());
        assertEquals("2", include.get("feedId").getAsString());
        assertEquals("1", include.get("type").getAsString());
    }
}
