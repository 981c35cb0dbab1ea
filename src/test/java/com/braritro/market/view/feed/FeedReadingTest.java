/*
 * Exercises the hidden-replies list. Reply 1 in the stub server is marked blockStatus 4, bob logs
 * in, and the list for feed 1 is expected to show that one reply. A long press opens the reply's
 * sheet, tapping "取消隐藏" asks for confirmation, and accepting must empty the list and set the
 * stored blockStatus back to 0.
 */
package com.braritro.market.view.feed;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.FeedReply;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feed.reply.HiddenReplyListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedReadingTest {

    @Test
    public void hiddenRepliesShowTheAuthorsHiddenOnesAndOneShownAgainLeaves() throws Exception {
        ApiServer server = ApiServer.start();
        // Editing the server's stored JSON before the screen opens makes reply 1 a hidden one.
        server.find("replies", "id", "1").addProperty("blockStatus", 4);
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedReplyHiddenListActivity.class)
                .putExtra(FeedReplyHiddenListActivity.EXTRA_FEED_ID, "1")
                .putExtra(FeedReplyHiddenListActivity.EXTRA_LIST_TYPE, "lastupdate_desc");
        FeedReplyHiddenListActivity activity = Robolectric.buildActivity(FeedReplyHiddenListActivity.class, intent).setup().get();
        // The activity places its list fragment in R.id.container, which is where it is looked up.
        HiddenReplyListFragment fragment = (HiddenReplyListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> fragment.getDataList().size() == 1);
        assertEquals("Nice one", ((FeedReply) fragment.getDataList().get(0)).getMessage());

        RecyclerView list = fragment.getRecyclerView();
        list.measure(0, 0);
        // Layout binds the holders so that position 0 can be long-pressed.
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        FeedSheetsTest.tap("取消隐藏");
        // Draining the main looper runs the work queued by the tap, so the latest dialog is the
        // confirmation whose positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment.getDataList().isEmpty());
        assertEquals(0, server.find("replies", "id", "1").get("blockStatus").getAsInt());
    }
}
