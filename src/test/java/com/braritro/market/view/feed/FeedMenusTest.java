/*
 * Tests the feed long-press menu and the moderator's block-reason dialog. show puts a
 * FeedItemDialog on screen and returns its AlertDialog list so that rows can be counted and
 * clicked. Alice sees two rows on bob's feed 1, but her own feed 2 offers a Delete row, and
 * clicking it removes the feed from the stub server. The block-reason dialog refuses text over 48
 * characters and hands shorter text to its confirm listener.
 */
package com.braritro.market.view.feed;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feed.dialog.feed.BlockReasonEditDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedMenusTest {

    private static ListView show(FragmentActivity host, FeedItemDialog dialog) {
        // showNow commits the dialog fragment at once, so getDialog is already set when the next
        // line runs.
        dialog.showNow(host.getSupportFragmentManager(), null);
        return ((AlertDialog) dialog.getDialog()).getListView();
    }

    @Test
    public void theAuthorDeletesAFeedFromItsMenuOthersCannot() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Feed bobs = DataManager.getInstance().getFeedDetail("1").toBlocking().single().getData();
        // With no urls passed, bob's feed gives alice a menu of two rows.
        assertEquals(2, show(host, FeedItemDialog.newInstance(bobs, new String[0])).getCount());

        Feed alices = DataManager.getInstance().getFeedDetail("2").toBlocking().single().getData();
        // The passed url becomes row 0, which pushes the other rows down so that Delete sits at
        // position 3.
        ListView items = show(host, FeedItemDialog.newInstance(alices, new String[]{"https://example.org/a"}));
        assertEquals("https://example.org/a", items.getItemAtPosition(0));
        assertEquals("Delete", items.getItemAtPosition(3));
        // performItemClick with a null view still hands the position to the list's item click
        // listener.
        items.performItemClick(null, 3, 3);
        // The delete request finishes asynchronously, so the stub's feeds collection is polled
        // until feed 2 is gone.
        waitFor(() -> server.find("feeds", "id", "2") == null);
        assertNull(server.find("feeds", "id", "2"));
    }

    @Test
    public void aModeratorsBlockReasonIsCheckedBeforeItIsHandedOn() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BlockReasonEditDialog dialog = BlockReasonEditDialog.Companion.newInstance();
        String[] reason = new String[1];
        // The one-slot array lets the lambda store the confirmed text. The listener is a Kotlin
        // function type, so Java must return a value, and null is returned.
        dialog.setOnConfirmListener(text -> {
            reason[0] = text;
            return null;
        });
        dialog.showNow(host.getSupportFragmentManager(), null);
        android.app.Dialog shown = dialog.getDialog();
        android.widget.EditText edit = shown.findViewById(R.id.edit_text);
        edit.setText("x".repeat(49));
        // 49 characters against a limit of 48 shows "49 / 48" in the error view, and the ok click
        // below must leave the listener uncalled.
        assertEquals("49 / 48", ((android.widget.TextView) shown.findViewById(R.id.error_view)).getText().toString());
        shown.findViewById(R.id.ok_button).performClick();
        assertNull(reason[0]);
        // Runs the main-looper tasks due within the next second before the text is changed and
        // confirmed again.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        edit.setText("spam");
        shown.findViewById(R.id.ok_button).performClick();
        assertEquals("spam", reason[0]);
    }
}
