package com.braritro.market.view.feed;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.braritro.market.manager.ApiManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedMenusTest {

    private static ListView show(FragmentActivity host, FeedItemDialog dialog) {
        dialog.showNow(host.getSupportFragmentManager(), null);
        return ((AlertDialog) dialog.getDialog()).getListView();
    }

    @Test
    public void theAuthorDeletesAFeedFromItsMenuOthersCannot() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Feed bobs = DataManager.getInstance().getFeedDetail("1").toBlocking().single().getData();
        assertEquals(2, show(host, FeedItemDialog.newInstance(bobs, new String[0])).getCount());

        Feed alices = DataManager.getInstance().getFeedDetail("2").toBlocking().single().getData();
        ListView items = show(host, FeedItemDialog.newInstance(alices, new String[]{"https://example.org/a"}));
        assertEquals("https://example.org/a", items.getItemAtPosition(0));
        assertEquals("删除", items.getItemAtPosition(3));
        items.performItemClick(null, 3, 3);
        waitFor(() -> server.find("feeds", "id", "2") == null);
        assertNull(server.find("feeds", "id", "2"));
    }
}
